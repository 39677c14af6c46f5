package app.sync;

/**
 * The model of the backup dialog (DialogService.open).
 */
public class BackupModel extends TextDialogModel {

	public BackupModel(String title, String message) {
		super(title, message);
	}
}
