package app.sync;

/**
 * The model of the Manage Group dialog (DialogService.open, ManageGroupDialog).
 */
public class ManageGroupModel extends TextDialogModel {

	public ManageGroupModel(String title, String message) {
		super(title, message);
	}
}
