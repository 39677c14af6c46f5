package app.sync;

/**
 * The model of the download dialog (DialogService.open), which answers whether the download is accepted.
 */
public class DownloadModel extends TextDialogModel {

	public DownloadModel(String title, String message) {
		super(title, message);
	}
}
