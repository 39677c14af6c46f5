/*
 * Refreshes the view of the given ActionHost when run; owner is only stored.
 */
package app.sync;

class RefreshTask implements Runnable {
	final RefreshOwner owner;
	private final ActionHost folder;
	RefreshTask(RefreshOwner owner, ActionHost host) {
		this.owner = owner;
		this.folder = host;
	}
	@Override
	public void run() {
		folder.getView().refresh();
	}
}
