package app.sync;

/**
 * Marks a view whose item is a link to an element that lies elsewhere; it shows the name of the
 * element the link leads to.
 */
public class LinkFeature extends ViewFeature {
	private volatile String targetName;

	public LinkFeature(AbstractFileView<?> view, int index) {
		super(view, index);
		refresh();
	}

	@Override
	public void refresh() {
		try {
			FileNode node = getView().getNode();
			targetName = node == null ? null : node.getDisplayName();
		} catch (ItemException e) {
			// the element cannot be read: its name is unknown
			targetName = null;
		}
	}
}
