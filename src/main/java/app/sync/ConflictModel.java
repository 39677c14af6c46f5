package app.sync;

/**
 * The model of the conflict dialog (DialogService.open), which answers whether to go on.
 */
public class ConflictModel extends TextDialogModel {

	public ConflictModel(String title, String message) {
		super(title, message);
	}
}
