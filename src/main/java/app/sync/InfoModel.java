package app.sync;

/**
 * The model of an information window over a control (DialogService.open).
 */
public class InfoModel extends TextDialogModel {

	public InfoModel(String title, String message) {
		super(title, message);
	}
}
