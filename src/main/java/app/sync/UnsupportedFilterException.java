package app.sync;

/**
 * The filter options of a sync name a filter that this program can't apply.
 */
public class UnsupportedFilterException extends Exception {

	public UnsupportedFilterException(String filterName) {
		super("Unsupported sync filter: " + filterName);
	}
}
