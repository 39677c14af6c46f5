package app.sync;

/**
 * The model of a selection window over a control (DialogService.open).
 */
public class SelectionModel extends TextDialogModel {

	public SelectionModel(String title, String message) {
		super(title, message);
	}
}
