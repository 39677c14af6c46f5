package app.sync;

/**
 * Size and block structure of a stored file.
 */
public interface FileInfo {

	/**
	 * The id of the stored file that this structure is of.
	 */
	long getFileId();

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

	/**
	 * Number of fragments a block is decoded from: its data fragments.
	 */
	default int getNeededFragments() {
		return getDataCount();
	}

	/**
	 * Bytes in one fragment: a block split into its data fragments, the last one padded.
	 */
	default int getFragmentSize() {
		return (getBlockSize() + getDataCount() - 1) / getDataCount();
	}
}
