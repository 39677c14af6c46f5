package app.sync;

/**
 * The model of the upload dialog (DialogService.open).
 */
public class UploadModel extends TextDialogModel {

	public UploadModel(String title, String message) {
		super(title, message);
	}
}
