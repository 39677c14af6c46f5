package app.sync;

/**
 * A titled status section that a part of the program reports through, its content as HTML.
 */
public abstract class InfoPanel {

	private final String title;

	protected InfoPanel(String title) {
		this.title = title;
	}

	/**
	 * The current status, as HTML.
	 */
	public abstract String getContent();

	@Override
	public String toString() {
		return title + ": " + getContent();
	}
}
