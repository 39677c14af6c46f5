package app.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * The header of a page or wizard: a title, a subtitle, an image and detail images, shown by the
 * page's header pane.
 */
public class PageHeader {

	private String title;
	private String subtitle;
	private final Image2 image;
	private final List<Image2> details = new ArrayList<Image2>();

	public PageHeader(String title) {
		this(title, null, null);
	}

	public PageHeader(String title, String subtitle, Image2 image) {
		this.title = title;
		this.subtitle = subtitle;
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/** Sets the line shown under the title. */
	public void setText(String text) {
		setSubtitle(text);
	}

	public Image2 getImage() {
		return image;
	}

	/** Adds an image shown with the header's details. */
	public void addDetails(Image2 detail) {
		details.add(detail);
	}

	public List<Image2> getDetails() {
		return details;
	}
}
