package app.sync;

/**
 * The model an AbstractDialog edits or shows; gives the dialog's title and its message.
 */
public interface DialogModel {
	String getTitle();

	/** A line describing what the dialog does, or null. */
	String getMessage();
}
