package app.sync;

import java.nio.ByteBuffer;

/**
 * The chunked form of converted content: the hashes of its chunks, in order. On the wire an int
 * count followed by the hashes.
 */
public class Chunk2 {

	private final FileHash[] chunks;

	public Chunk2(final FileHash[] chunks) {
		this.chunks = chunks.clone();
	}

	/** The chunks' hashes, in order. */
	public FileHash[] getChunks() {
		return chunks.clone();
	}

	public static Chunk2 read(final ByteBuffer buffer) {
		final int count = IntCodec.readCount(buffer);
		final FileHash[] chunks = new FileHash[count];
		for (int i = 0; i < count; i++) {
			chunks[i] = FileHash.read(buffer);
		}
		return new Chunk2(chunks);
	}

	public void toBytes(final ByteBuffer buffer) {
		IntCodec.writeCount(chunks.length, buffer);
		for (final FileHash chunk : chunks) {
			chunk.toBytes(buffer);
		}
	}

	@Override
	public String toString() {
		return "Chunks[" + chunks.length + "]";
	}
}
