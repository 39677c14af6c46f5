package app.sync;

/**
 * The model of the export dialog (DialogService.open).
 */
public class ExportModel extends TextDialogModel {

	public ExportModel(String title, String message) {
		super(title, message);
	}
}
