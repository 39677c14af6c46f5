package app.sync;

/** The header above a dialog's content: a title line and a message under it. */
public class DialogHeader {

	private final String title;
	private final String message;

	public DialogHeader(String title, String message) {
		this.title = title;
		this.message = message;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}
}
