package app.sync;

/**
 * The model of the move dialog (DialogService.open) over a list of MoveEntry.
 */
public class MoveModel extends TextDialogModel {

	public MoveModel(String title, String message) {
		super(title, message);
	}
}
