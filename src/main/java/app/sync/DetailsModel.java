package app.sync;

/**
 * The model of the details dialog (DialogService.open and openAdvanced).
 */
public class DetailsModel extends TextDialogModel {

	public DetailsModel(String title, String message) {
		super(title, message);
	}
}
