package app.sync;

/**
 * Checks on texts typed into dialogs.
 */
public final class Texts {

	private Texts() {
	}

	/** True for null, the empty text and a text of white space only. */
	public static boolean isBlank(String text) {
		return text == null || text.trim().isEmpty();
	}
}
