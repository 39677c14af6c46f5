package app.sync;

/**
 * The model of the contact dialog (DialogService.open).
 */
public class ContactModel extends TextDialogModel {

	public ContactModel(String title, String message) {
		super(title, message);
	}
}
