package app.sync;

/**
 * The operation finds everything already as it would leave it, so it ends without a change.
 */
public class NothingToDo extends CancelException {

	private static final long serialVersionUID = 1L;

	public NothingToDo() {
		super("Nothing to do");
	}
}
