package app.sync;

/**
 * Brings a progress reporter's footer up to date; queued on the UI thread after each change.
 */
class UpdateTask implements Runnable {

	final ProgressReporter reporter;

	UpdateTask(ProgressReporter reporter) {
		this.reporter = reporter;
	}

	@Override
	public void run() {
		reporter.pane.refresh();
	}
}
