package app.sync;

/**
 * Content that holds several values, in order.
 */
public class MultiValue implements ContentValue {
	private final String[] values;

	public MultiValue(String[] values) {
		this.values = values.clone();
	}

	public String[] getValues() {
		return values.clone();
	}
}
