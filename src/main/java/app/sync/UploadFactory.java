package app.sync;

/**
 * Makes the download jobs of the scheduler that runs while a default target is set: fragment
 * downloads from the peers that hold a file's fragments, all through one RequestScheduler on the
 * given options (its rate source). A job runs in low-bandwidth mode while incoming traffic is
 * limited; its rate is monitored when a reader waits for the data (ReadMode.NORMAL).
 */
public class UploadFactory implements TransferFactoryApi {

	private final BlobOptions options;
	private final RequestScheduler scheduler;

	public UploadFactory(BlobOptions options) {
		this.options = options;
		this.scheduler = new RequestScheduler(options);
	}

	@Override
	public DownloadJob create(HashedFileDownload download, long offset, ReadMode prefetch, ElementKey... path) {
		return new FragmentDownloadJob(scheduler, download, offset, options.isInrateLimited(),
				prefetch == ReadMode.NORMAL, path);
	}
}
