/*
 * Runnable that runs the owner's Syncer once, reading the syncer field only when it runs.
 */
package app.sync;

class SyncThreadTask implements Runnable {

	final SyncThread owner;

	SyncThreadTask(SyncThread owner) {
		this.owner = owner;	}
	@Override
	public void run() {
		owner.syncer.runOnce();
	}
}
