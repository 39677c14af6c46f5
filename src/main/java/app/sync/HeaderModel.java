package app.sync;

/**
 * The header of a wizard page: the title, subtitle and image of a {@link PageHeader}, and whether
 * the page shows it at all.
 */
public class HeaderModel extends PageHeader {

	private boolean visible = true;

	public HeaderModel(String title, String subtitle, Image2 image) {
		super(title, subtitle, image);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
