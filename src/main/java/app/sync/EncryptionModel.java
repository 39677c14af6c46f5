package app.sync;

/**
 * The model of the encryption dialog (DialogService.open).
 */
public class EncryptionModel extends TextDialogModel {

	public EncryptionModel(String title, String message) {
		super(title, message);
	}
}
