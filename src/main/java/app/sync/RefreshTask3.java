package app.sync;

/**
 * Runnable that calls refresh on the LinkRefresher reached through its listener.
 */
class RefreshTask3 implements Runnable {

	final RefreshListener owner;

	RefreshTask3(RefreshListener refreshListener) {
		this.owner = refreshListener;
	}

	@Override
	public void run() {
		owner.outer.refresh();
	}

}
