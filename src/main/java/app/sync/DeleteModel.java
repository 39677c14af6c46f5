package app.sync;

/**
 * The model of the delete dialog (DialogService.open), which answers whether to delete.
 */
public class DeleteModel extends TextDialogModel {

	public DeleteModel(String title, String message) {
		super(title, message);
	}
}
