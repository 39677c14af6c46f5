package app.sync;

/**
 * The header of a page: its title, a line of text under it and, if any, a picture beside them.
 */
public class SummaryInfo {

	private final String title;
	private final String text;
	private final Image2 image;

	public SummaryInfo(final String title, final String text) {
		this(title, text, null);
	}

	public SummaryInfo(final String title, final String text, final Image2 image) {
		this.title = title;
		this.text = text;
		this.image = image;
	}

	public String getTitle() {
		return this.title;
	}

	public String getText() {
		return this.text;
	}

	/** The picture, or null for a header without one. */
	public Image2 getImage() {
		return this.image;
	}
}
