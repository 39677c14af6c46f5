package app.sync;

/**
 * The model of the password dialog (DialogService.open).
 */
public class PasswordModel extends TextDialogModel {

	public PasswordModel(String title, String message) {
		super(title, message);
	}
}
