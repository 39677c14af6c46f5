package app.sync;

/**
 * The model of the quota dialog (DialogService.open).
 */
public class QuotaModel extends TextDialogModel {

	public QuotaModel(String title, String message) {
		super(title, message);
	}
}
