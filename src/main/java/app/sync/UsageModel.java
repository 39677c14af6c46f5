package app.sync;

/**
 * The model of the usage dialog (DialogService.open).
 */
public class UsageModel extends TextDialogModel {

	public UsageModel(String title, String message) {
		super(title, message);
	}
}
