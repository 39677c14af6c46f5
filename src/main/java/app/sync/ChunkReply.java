package app.sync;

import java.nio.ByteBuffer;

/**
 * Reply to a SimpleSend (type 61): the chunks the blob was converted to and the key of the
 * converted blob (each behind a presence byte; absent if not converted yet), then the time in ms
 * to wait before converting (-1: do not convert).
 */
public class ChunkReply extends ControlMessage {

	private final Chunk2 chunk;
	private final ChunkKey key;
	private final long offset;

	public ChunkReply(final ByteBuffer buffer) {
		super(buffer);
		chunk = buffer.get() == 0 ? null : Chunk2.read(buffer);
		key = buffer.get() == 0 ? null : ChunkKey.read(buffer);
		offset = buffer.getLong();
	}

	@Override
	public void applyTo(final Object target) {
		((Holder) target).setChunk(chunk, key, offset);
	}

	@Override
	public byte getType() {
		return 61;
	}

	@Override
	public void toBytes(final ByteBuffer buffer) {
		super.toBytes(buffer);
		if (chunk == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			chunk.toBytes(buffer);
		}
		if (key == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			key.toBytes(buffer);
		}
		buffer.putLong(offset);
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tchunk: " + chunk + "\n\t\toffset: " + offset + "\n";
	}
}
