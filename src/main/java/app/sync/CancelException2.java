package app.sync;

/**
 * The user cancelled the running operation. The cause, if any, is the problem that ended it.
 */
public class CancelException2 extends Exception {

	public CancelException2() {
		super();
	}

	public CancelException2(final Throwable problem) {
		super(problem);
	}
}
