package app.sync;

/**
 * A request that a block read of a BlockDriver answers.
 */
public interface ChunkRequest {
}
