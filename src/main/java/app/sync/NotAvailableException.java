package app.sync;

/**
 * The content of a file cannot be had here: it is neither local nor reachable.
 */
public class NotAvailableException extends Exception {

	public NotAvailableException() {
		super();
	}
}
