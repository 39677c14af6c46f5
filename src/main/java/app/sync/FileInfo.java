package app.sync;

/**
 * Size and block structure of a stored file.
 */
public interface FileInfo {

	int getBlockCount();

	int getBlockSize();

	long getTotalSize();

	/**
	 * Number of data fragments in a block.
	 */
	int getDataCount();

	/**
	 * Number of check fragments in a block.
	 */
	int getParityCount();
}
