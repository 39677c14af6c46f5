package app.sync;

import java.nio.ByteBuffer;

/**
 * A record of a type MessageParser does not know. It keeps its type byte and the bytes that
 * follow, so it can be logged or written on unchanged.
 */
public class UnknownMessage extends Options {

	private final byte[] content;

	private UnknownMessage(ByteBuffer buffer) {
		super(buffer);
		content = new byte[buffer.remaining()];
		buffer.get(content);
	}

	/**
	 * Reads the record at the buffer's position, up to the end of the buffer.
	 */
	public static Options parse(ByteBuffer buffer) {
		return new UnknownMessage(buffer);
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		buffer.put(content);
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tcontent: " + IntCodec.bytesToString(content) + "\n";
	}
}
