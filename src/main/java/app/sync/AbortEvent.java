package app.sync;

/**
 * Tells each job listener of the file system service that a transfer job was cancelled.
 */
public class AbortEvent implements Visitor<JobListener> {

	private final TransferJob job;

	public AbortEvent(TransferJob job) {
		this.job = job;
	}

	@Override
	public void visit(JobListener listener) {
		listener.onAborted(job);
	}
}
