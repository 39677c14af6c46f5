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

	/**
	 * The check of the model's current input, or null (the default) for a model that checks
	 * nothing; AbstractDialog.updateValidationState shows it.
	 */
	default ValidationResult validate() {
		return null;
	}

	/**
	 * Asks to be told when the model changes on its own (for example when an image is loaded into
	 * it); AbstractDialog then calls its onModelChanged. A model that does not change on its own
	 * has nobody to tell and keeps nothing (the default).
	 */
	default void addChangeListener(Runnable listener) {
	}

	/**
	 * Carries out what the dialog changed in the model (AbstractDialog.commit), for example on the
	 * server; a model that only shows something has nothing to carry out (the default).
	 */
	default void commit() throws FeedbackException {
	}
}
