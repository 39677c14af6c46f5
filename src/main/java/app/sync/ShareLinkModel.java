package app.sync;

/**
 * The model of the share link dialog (DialogService.open).
 */
public class ShareLinkModel extends TextDialogModel {

	public ShareLinkModel(String title, String message) {
		super(title, message);
	}
}
