package app.sync;

/**
 * The model of the preferences dialog (DialogService.open).
 */
public class PreferencesModel extends TextDialogModel {

	public PreferencesModel(String title, String message) {
		super(title, message);
	}
}
