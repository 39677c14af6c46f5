package app.sync;

/**
 * The model of a question (DialogService.ask and choose), answered yes/no or by the chosen index.
 */
public class PromptModel extends TextDialogModel {

	public PromptModel(String title, String message) {
		super(title, message);
	}
}
