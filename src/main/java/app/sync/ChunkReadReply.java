package app.sync;

import java.nio.ByteBuffer;

/**
 * Reply to a ChunkRead (type 76, chosen here): an int length and the bytes read, handed to the
 * BlockingResult of byte arrays that waits for them.
 */
public class ChunkReadReply extends ControlMessage {

	private final byte[] data;

	public ChunkReadReply(final byte[] data) {
		this.data = data;
	}

	public ChunkReadReply(final ByteBuffer buffer) {
		super(buffer);
		data = new byte[IntCodec.readLength(buffer)];
		buffer.get(data);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void applyTo(final Object target) {
		((BlockingResult<byte[]>) target).setResult(data);
	}

	@Override
	public byte getType() {
		return 76;
	}

	@Override
	public void toBytes(final ByteBuffer buffer) {
		super.toBytes(buffer);
		IntCodec.writeLength(data.length, buffer);
		buffer.put(data);
	}
}
