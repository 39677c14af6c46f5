package app.sync;

/**
 * Two strings that belong together, such as the two parts of a code.
 */
public final class StringPair {

	public final String first;

	public final String second;

	public StringPair(String first, String second) {
		this.first = first;
		this.second = second;
	}
}
