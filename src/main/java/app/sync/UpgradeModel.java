package app.sync;

/**
 * The model of the upgrade dialog (DialogService.open): what it shows, nothing more.
 */
public class UpgradeModel extends TextDialogModel {

	public UpgradeModel(String title, String message) {
		super(title, message);
	}
}
