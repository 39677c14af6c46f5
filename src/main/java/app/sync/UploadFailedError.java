package app.sync;

/**
 * The error shown when a file could not be uploaded. Ignoring it stops the failed uploads under
 * the same root from being shown again.
 */
public class UploadFailedError extends FeedbackException {

	private final ClientConfig config;

	private final ElementKey job;

	public UploadFailedError(ClientConfig config, ElementKey job, String message, Exception cause) {
		super(message, cause);
		this.config = config;
		this.job = job;
	}

	@Override
	public void ignore() {
		config.getExclusions().add(job.getRoot());
		super.ignore();
	}

	@Override
	public boolean isIgnored() {
		return config.getExclusions().contains(job.getRoot()) || super.isIgnored();
	}
}
