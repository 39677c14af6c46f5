package app.sync;

/**
 * A tag given to a file: its text, compared exactly.
 */
public final class Tag {

	private final String text;

	public Tag(final String text) {
		this.text = text;
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof Tag && text.equals(((Tag) obj).text);
	}

	@Override
	public int hashCode() {
		return text.hashCode();
	}

	@Override
	public String toString() {
		return text;
	}
}
