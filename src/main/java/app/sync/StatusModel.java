package app.sync;

/**
 * The status the main window shows (DialogService.update).
 */
public class StatusModel extends TextDialogModel {

	public StatusModel(String title, String message) {
		super(title, message);
	}
}
