package app.sync;

/**
 * The sync state the main window shows (DialogService.update).
 */
public class SyncStateModel extends TextDialogModel {

	public SyncStateModel(String title, String message) {
		super(title, message);
	}
}
