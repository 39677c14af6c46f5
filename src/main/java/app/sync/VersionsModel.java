package app.sync;

/**
 * The model of the versions dialog (DialogService.open).
 */
public class VersionsModel extends TextDialogModel {

	public VersionsModel(String title, String message) {
		super(title, message);
	}
}
