package app.sync;

/**
 * The model of the member dialog (DialogService.open).
 */
public class MemberModel extends TextDialogModel {

	public MemberModel(String title, String message) {
		super(title, message);
	}
}
