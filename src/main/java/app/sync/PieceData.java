package app.sync;

import java.nio.ByteBuffer;

/**
 * The data of a piece as a block request's reply carries it: the raw bytes that follow the
 * request on the wire.
 */
public class PieceData implements MessageHeader {

	private final byte[] data;

	/** Reads the bytes left in the buffer. */
	public PieceData(ByteBuffer buffer) {
		data = new byte[buffer.remaining()];
		buffer.get(data);
	}

	public PieceData(byte[] data) {
		this.data = data;
	}

	public ByteBuffer getData() {
		return ByteBuffer.wrap(data).asReadOnlyBuffer();
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		buffer.put(data);
	}
}
