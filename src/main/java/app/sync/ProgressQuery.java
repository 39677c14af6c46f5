package app.sync;

/** A yes/no question a running job asks its user. */
public class ProgressQuery {

	private final String title;
	private final String message;

	public ProgressQuery(String title, String message) {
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
