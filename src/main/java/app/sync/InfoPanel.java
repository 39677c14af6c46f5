package app.sync;

/**
 * A titled status section that a part of the program reports through, its content as HTML.
 */
public abstract class InfoPanel {

	private final String title;

	private volatile boolean visible;

	protected InfoPanel(String title) {
		this.title = title;
	}

	/**
	 * The current status, as HTML.
	 */
	public abstract String getContent();

	/** Whether the panel is on screen. */
	public boolean isVisible() {
		return visible;
	}

	/** Puts the panel on screen about the view; with focus set, it takes the keyboard focus. */
	public void show(AbstractFileView<?> view, boolean focus) {
		visible = true;
	}

	@Override
	public String toString() {
		return title + ": " + getContent();
	}
}
