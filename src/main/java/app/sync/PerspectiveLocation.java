package app.sync;

/**
 * An item of the navigation tree in a perspective: the perspective's root, or a folder reached
 * from it. Its source is the folder's tree node; a root without a node (nothing logged in, or a
 * perspective without data) has none and lists nothing.
 */
public class PerspectiveLocation extends PerspectiveResource {

	private final PerspectiveInfo info;
	private final ResourceItem parent;
	private final TreeNode node;

	public PerspectiveLocation(PerspectiveInfo info, ResourceItem parent, TreeNode node) {
		super(node == null ? info.getName() : node.getName(), node == null ? info.getName() : node.getDisplayName());
		this.info = info;
		this.parent = parent;
		this.node = node;
	}

	@Override
	public Source getSource() {
		return node;
	}

	/** The perspective and the keys of the nodes from the root down, as "MY_FILES/key/key". */
	@Override
	public String getUrl() throws ItemException {
		return (parent == null ? getPerspective().name() : parent.getUrl()) + (node == null ? "" : "/" + node.getKey());
	}

	@Override
	public Perspective getPerspective() {
		return info.getPerspective();
	}

	@Override
	public PerspectiveInfo getChildren() {
		return info;
	}

	@Override
	public ResourceItem getParent() {
		return parent;
	}

	@Override
	public boolean isLoaded() {
		try {
			return node == null || node.isReady();
		} catch (ItemException e) {
			return false;
		}
	}

	@Override
	public void refresh() {
		if (node != null) {
			node.refresh();
		}
	}

	@Override
	public Node[] listEntries(boolean refresh) throws ListException, ItemException {
		return node == null ? new Node[0] : super.listEntries(refresh);
	}

	/** The location of the folder of that name (among the children of the type) below this one; null when none. */
	@Override
	public ResourceItem createChild(ItemFactory factory, String childName, byte type) {
		if (node != null) {
			try {
				for (FileItem3 child : node.listChildren(false, type)) {
					if (child instanceof TreeNode && child.getName().equals(childName)) {
						return new PerspectiveLocation(info, this, (TreeNode) child);
					}
				}
			} catch (ItemException e) {
				log.info("Listing " + getName() + " failed", e);
			}
		}
		return null;
	}

	@Override
	public ResourceItem createLocation(NodeContent item, Perspective perspective) {
		PerspectiveInfo target = perspective == null || perspective == getPerspective() ? info : new PerspectiveRoot(perspective);
		return new PerspectiveLocation(target, this, LinkedFileItem.forContent(item));
	}
}
