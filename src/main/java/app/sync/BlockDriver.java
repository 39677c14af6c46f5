package app.sync;

/**
 * Reads and writes the blocks of pieces on the storage nodes. MultiDriverRouter spreads the calls
 * over several drivers by the piece's priority.
 */
public interface BlockDriver {

	/**
	 * Reads the block of the piece that the request names; the callback hears of the block, which
	 * must match blockHash.
	 */
	void readBlock(ChunkRequest chunkRequest, Piece piece, short blockSize, BlockDigest blockHash, Callback callback);

	/**
	 * Writes block chunkNum of the piece under the permission the server gave for it; the handler
	 * hears the node's answer.
	 */
	void writeBlock(ResponseHandler handler, Piece target, byte chunkNum, DataBlock2 data,
			PieceUploadPermission permission);
}
