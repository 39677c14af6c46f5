package app.sync;

/**
 * A dialog model that is just the title and message it was made with; the base of the models the
 * main window's dialogs open on (DialogService.open).
 */
public class TextDialogModel implements DialogModel {
	private final String title;
	private final String message;

	public TextDialogModel(String title, String message) {
		this.title = title;
		this.message = message;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getMessage() {
		return message;
	}
}
