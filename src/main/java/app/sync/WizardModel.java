package app.sync;

/**
 * The model of a dialog that names something and then creates it (accept): it keeps the name the
 * element had and the name entered, and checks the entered name. A check result made with a
 * precondition (validate(Precondition)) holds only while that precondition does, so a message
 * shown later is dropped once the input has moved on.
 */
public abstract class WizardModel extends TextDialogModel {

	private final String originalName;
	private String enteredName;

	protected WizardModel(String title, String message, String originalName) {
		super(title, message);
		this.originalName = originalName == null ? "" : originalName;
		this.enteredName = this.originalName;
	}

	public String getOriginalName() {
		return originalName;
	}

	public String getEnteredName() {
		return enteredName;
	}

	protected void setEnteredName(String name) {
		enteredName = name == null ? "" : name;
	}

	/** Null while the entered name can be accepted; an error for an empty name. */
	@Override
	public ValidationResult validate() {
		if (enteredName.trim().length() == 0) {
			return new ValidationResult(Level.ERROR, Messages3.getString("Error.Acceptor.name.empty")); //$NON-NLS-1$
		}
		return null;
	}

	/** The check of validate(), valid only while the given precondition holds; null when there is nothing to report. */
	public ValidationResult validate(Precondition precondition) {
		ValidationResult result = validate();
		if (result == null) {
			return null;
		}
		return new ValidationResult(result.getLevel(), result.getMessage(), precondition);
	}

	/**
	 * Creates what the entered name names. The first two flags are options of the subclass; overwrite
	 * is the dialog's choice whether to skip confirming a step.
	 *
	 * @throws StringMessage the name is taken (the text is an alternative name)
	 * @throws IllegalNameException the server does not allow the name
	 */
	public abstract void accept(boolean first, boolean second, boolean overwrite) throws StringMessage,
			GroupException, IllegalNameException, FeedbackException, InterruptedException, CopyException;
}
