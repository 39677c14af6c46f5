package app.sync;

/**
 * The current activity the main window shows (DialogService.update).
 */
public class ActivityModel extends TextDialogModel {

	public ActivityModel(String title, String message) {
		super(title, message);
	}
}
