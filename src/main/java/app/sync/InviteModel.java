package app.sync;

/**
 * The model of the invitation dialog (DialogService.open).
 */
public class InviteModel extends TextDialogModel {

	public InviteModel(String title, String message) {
		super(title, message);
	}
}
