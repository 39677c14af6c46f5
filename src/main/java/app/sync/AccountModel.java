package app.sync;

/**
 * The model of the account dialog (DialogService.open).
 */
public class AccountModel extends TextDialogModel {

	public AccountModel(String title, String message) {
		super(title, message);
	}
}
