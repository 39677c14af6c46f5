package app.sync;

/**
 * The model of the trash dialog (DialogService.open).
 */
public class TrashModel extends TextDialogModel {

	public TrashModel(String title, String message) {
		super(title, message);
	}
}
