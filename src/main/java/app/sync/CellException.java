package app.sync;

/**
 * A cell of a table row can't be given: what it shows is gone. The row is then dropped.
 */
public class CellException extends Exception {

	public CellException(String message) {
		super(message);
	}
}
