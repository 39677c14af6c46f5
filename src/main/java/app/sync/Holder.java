package app.sync;

/**
 * Receives the reply to a SimpleSend: what the server knows of a converted blob, the chunk it
 * was converted to (null if none), the key of its content and how long to wait before converting.
 */
public interface Holder {

	void setChunk(Chunk2 chunk, ChunkKey key, long offset);
}
