package app.sync;

/**
 * The model of a chooser (DialogService.open), which answers a ChoiceResult.
 */
public class ChooserModel extends TextDialogModel {

	public ChooserModel(String title, String message) {
		super(title, message);
	}
}
