package app.sync;

/**
 * The model of the import dialog (DialogService.open).
 */
public class ImportModel extends TextDialogModel {

	public ImportModel(String title, String message) {
		super(title, message);
	}
}
