package app.sync;

/**
 * Progress of one piece's upload, in units of 512 bytes, which its UploadThread can cancel.
 */
public class UploadMonitor implements Monitor, Target {
	private final InfoHash piece;
	private final long total;
	private long done;
	private long pendingBytes;
	private String subTask;
	private boolean cancelled;
	private boolean finished;

	public UploadMonitor(InfoHash piece, long total) {
		this.piece = piece;
		this.total = total;
	}

	public synchronized void cancel() {
		cancelled = true;
	}

	@Override
	public synchronized void setSubTask(String title) {
		subTask = title;
	}

	/**
	 * @param work bytes stored; counted in units of 512
	 */
	@Override
	public synchronized void worked(long work) {
		pendingBytes += work;
		done += pendingBytes / 512;
		pendingBytes %= 512;
	}

	@Override
	public synchronized void check() {
		if (cancelled)
			throw new UploadCancelledException("Upload of " + piece + " cancelled");
	}

	@Override
	public synchronized void done() {
		finished = true;
	}

	@Override
	public synchronized String toString() {
		return piece + ": " + done + "/" + total + (subTask == null ? "" : " " + subTask)
				+ (cancelled ? " cancelled" : finished ? " done" : "");
	}
}
