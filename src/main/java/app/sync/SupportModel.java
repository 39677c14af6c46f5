package app.sync;

/**
 * The model of the support dialog (DialogService.open).
 */
public class SupportModel extends TextDialogModel {

	public SupportModel(String title, String message) {
		super(title, message);
	}
}
