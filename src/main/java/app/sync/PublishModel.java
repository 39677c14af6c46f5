package app.sync;

/**
 * The model of the publish dialog (DialogService.open).
 */
public class PublishModel extends TextDialogModel {

	public PublishModel(String title, String message) {
		super(title, message);
	}
}
