package app.sync;

/**
 * The model of the transfer dialog (DialogService.open).
 */
public class TransferModel extends TextDialogModel {

	public TransferModel(String title, String message) {
		super(title, message);
	}
}
