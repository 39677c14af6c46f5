/*
 * Builds an HttpDownloadJob for each request, giving every job the pause control and byte listener
 * passed in at construction.
 */
package app.sync;

public class TransferFactory implements TransferFactoryApi {

	private PausableTransfer pausable;
	private ByteListener listener;

	public TransferFactory(ByteListener listener, PausableTransfer pausable) {
		this.pausable = pausable;
		this.listener = listener;
	}

	@Override
	public DownloadJob create(HashedFileDownload download, long offset,
			ReadMode m, ElementKey... path) {
		return new HttpDownloadJob(download, offset, pausable, listener, path);
	}
}
