package app.sync;

/**
 * Result of one pass of a sync or backup task: items completed, skipped and still pending, and the
 * result code of the pass.
 */
public class TaskStatus {

	private final int completed;
	private final int skipped;
	private final int pending;
	private ResultCode code = ResultCode.OK;

	public TaskStatus(int completed, int skipped, int pending) {
		this.completed = completed;
		this.skipped = skipped;
		this.pending = pending;
	}

	public int getCompleted() {
		return completed;
	}

	public int getSkipped() {
		return skipped;
	}

	public int getPending() {
		return pending;
	}

	public void setCode(ResultCode code) {
		this.code = code;
	}
}
