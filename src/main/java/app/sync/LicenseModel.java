package app.sync;

/**
 * The model of the licence dialog (DialogService.open): what it shows, nothing more.
 */
public class LicenseModel extends TextDialogModel {

	public LicenseModel(String title, String message) {
		super(title, message);
	}
}
