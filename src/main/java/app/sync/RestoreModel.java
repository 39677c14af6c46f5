package app.sync;

/**
 * The model of the restore dialog (DialogService.open).
 */
public class RestoreModel extends TextDialogModel {

	public RestoreModel(String title, String message) {
		super(title, message);
	}
}
