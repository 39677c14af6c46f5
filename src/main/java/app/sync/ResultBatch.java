package app.sync;

/**
 * A change reported in a stream: the kind of change, the target it happened at and the tick of
 * the stream it happened in.
 */
public interface ResultBatch {

	long getTick();

	ChangeType getChangeType();

	ChildKey getTarget();

	/**
	 * Whether a notification can be built for this change from the snapshot.
	 * 
	 * @throws LoadException if the changed item cannot be loaded.
	 */
	boolean canNotify(Snapshot snapshot) throws LoadException;
}
