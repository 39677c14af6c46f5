package app.sync;

/** The element is held by another change: the entry an operation expected in it is gone. */
public class LockedException extends CancelException {
	public LockedException(ChildKey id) {
		super(id + " is locked by another change");
	}
}
