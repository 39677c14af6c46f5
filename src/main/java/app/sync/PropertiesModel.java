package app.sync;

/**
 * The model of a properties window over a control (DialogService.open).
 */
public class PropertiesModel extends TextDialogModel {

	public PropertiesModel(String title, String message) {
		super(title, message);
	}
}
