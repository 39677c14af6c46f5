package app.sync;

/**
 * The model an AbstractDialog edits or shows; gives the dialog's title and its message.
 */
public interface DialogModel {
	String getTitle();

	/** A line describing what the dialog does, or null. */
	String getMessage();

	/**
	 * The label of a "do not show again" check box in the dialog's footer, or null (the default)
	 * for a dialog that offers none.
	 */
	default String getAgainText() {
		return null;
	}
}
