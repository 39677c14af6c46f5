package app.sync;

/**
 * The model of the group invitation dialog (DialogService.open).
 */
public class GroupInviteModel extends TextDialogModel {

	public GroupInviteModel(String title, String message) {
		super(title, message);
	}
}
