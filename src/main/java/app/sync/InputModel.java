package app.sync;

/**
 * The model of a text input (DialogService.prompt), which answers the text or null.
 */
public class InputModel extends TextDialogModel {

	public InputModel(String title, String message) {
		super(title, message);
	}
}
