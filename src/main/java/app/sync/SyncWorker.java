/*
 * Contract for a worker that queues sync actions and records their completion or failure.
 */
package app.sync;

public interface SyncWorker {
	String getName(); 
	int getIndex();
	void enqueue(SyncAction2 action);
	void fail(SyncAction2 action, SyncException e1);
	void complete(SyncAction2 elem);
	boolean isAlive();
	MergeResolver getDecider();
}
