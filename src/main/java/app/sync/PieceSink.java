package app.sync;

import java.io.IOException;

/**
 * Takes a piece (its blocks and their hashes) to be stored for the blobs it belongs to.
 */
public interface PieceSink {

	/**
	 * @param monitor reports the bytes stored and is checked for cancellation
	 * @param rank the piece's rank in the upload order, or -1 for none
	 */
	void store(Monitor monitor, BlobGroup sink, InfoHash piece, BlockHashes hashes,
			DataBlock2[] blocks, long rank) throws IOException;
}
