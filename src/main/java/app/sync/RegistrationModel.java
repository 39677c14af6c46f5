package app.sync;

/**
 * The model of the registration dialog (DialogService.open).
 */
public class RegistrationModel extends TextDialogModel {

	public RegistrationModel(String title, String message) {
		super(title, message);
	}
}
