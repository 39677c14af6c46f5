package app.sync;

/** Asked now and then by long work whether it should stop; throws when the work was cancelled. */
public interface CancelCheck {

	void checkCancelled() throws CancelException2;
}
