package app.sync;

/**
 * A transfer of a file's content that runs on the transfer engine and reports its state.
 */
public interface AbstractFileDownload {

	/**
	 * Starts the transfer of the content as it was at timestamp for the given elements.
	 *
	 * @throws NoFragmentException if the content is kept in a blob of the old kind, which must be
	 *         converted first
	 */
	DownloadState2 startTransfer(long timestamp, ElementKey[] elements) throws NoFragmentException;
}
