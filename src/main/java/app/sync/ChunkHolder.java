package app.sync;

/**
 * Waits for the reply to a SimpleSend and then tells what the server knows of a blob's
 * conversion. Each getter waits for the reply; an error reply is rethrown unchecked.
 */
public class ChunkHolder extends BlockingResult<ChunkHolder> implements Holder {

	private Chunk2 chunk;
	private ChunkKey key;
	private long offset;

	@Override
	public synchronized void setChunk(final Chunk2 chunk, final ChunkKey key, final long offset) {
		if (isDone()) {
			return;
		}
		this.chunk = chunk;
		this.key = key;
		this.offset = offset;
		super.setResult(this);
	}

	/** The chunks the blob was converted to before; null if it was not converted yet. */
	public Chunk2 getFirstChunk() {
		return await().chunk;
	}

	/** The key of the converted blob; null if it was not converted yet. */
	public ChunkKey getKey() {
		return await().key;
	}

	/** Milliseconds to wait before converting; -1 if the blob must not be converted. */
	public long getOffset() {
		return await().offset;
	}

	private ChunkHolder await() {
		try {
			return super.awaitResult();
		} catch (final IndexException e) {
			throw new RuntimeException(e);
		}
	}
}
