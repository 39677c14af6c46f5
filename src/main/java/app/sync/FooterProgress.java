package app.sync;

/**
 * Progress shown in a dialog footer: done of total, and whether the work runs or failed.
 */
public class FooterProgress {
	private int done;
	private int total;
	private boolean running;
	private boolean failed;

	public int getDone() {
		return done;
	}

	public void setDone(int done) {
		this.done = done;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public boolean isFailed() {
		return failed;
	}

	public void setFailed(boolean failed) {
		this.failed = failed;
	}
}
