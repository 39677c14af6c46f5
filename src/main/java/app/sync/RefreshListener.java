package app.sync;

/**
 * Schedules a refresh of its LinkRefresher refreshDelay after each reconnect and ignores progress
 * counts.
 */
class RefreshListener implements ConnectionListener {

	final LinkRefresher outer;

	RefreshListener(LinkRefresher outer) {
		this.outer = outer;
	}

	@Override
	public void onReconnected() {
		Scheduler.DEFAULT.schedule(LinkRefresher.refreshDelay, new RefreshTask3(this));
	}

	@Override
	public void onProgress(int count) {
		
	}

}
