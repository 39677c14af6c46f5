package app.sync;

/**
 * The data of a perspective's row in the folders tree (Files, Contacts, Groups, ...): the
 * perspective and the icon the row is painted with.
 */
public class PerspectiveTreeItem {

	private final Perspective perspective;
	private final ImageHandle icon;

	public PerspectiveTreeItem(Perspective perspective, ImageHandle icon) {
		this.perspective = perspective;
		this.icon = icon;
	}

	public Perspective getPerspective() {
		return perspective;
	}

	public ImageHandle getIcon() {
		return icon;
	}

	@Override
	public String toString() {
		return perspective.getName();
	}
}
