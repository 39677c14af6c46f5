/*
 * Creates a download job starting at an offset along an element path.
 */
package app.sync;

public interface TransferFactoryApi {
	public DownloadJob create(HashedFileDownload download, long offset,
			ReadMode prefetch, ElementKey... path);
}
