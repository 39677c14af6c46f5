package app.sync;

/** A failure a running job tells its user, asking whether to retry or cancel. */
public class ProgressRequest {

	private final String title;
	private final String message;

	public ProgressRequest(String title, String message) {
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
