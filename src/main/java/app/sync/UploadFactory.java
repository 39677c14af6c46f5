package app.sync;

/**
 * Makes the download jobs of the scheduler that runs while a default target is set. All its jobs
 * share one rate limiter on the given options, so the traffic limit holds for them together. The
 * read mode is ignored.
 */
public class UploadFactory implements TransferFactoryApi {

	private final RateLimiter limiter;

	public UploadFactory(BlobOptions options) {
		this.limiter = new RateLimiter(options);
	}

	@Override
	public DownloadJob create(HashedFileDownload download, long offset, ReadMode prefetch, ElementKey... path) {
		return new HttpDownloadJob(download, offset, limiter, null, path);
	}
}
