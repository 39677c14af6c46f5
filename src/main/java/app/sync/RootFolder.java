package app.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * The top of a logged-in account's tree: the contacts (friends) and groups that the account's data
 * lists. Each container listed is waited for until its element is loaded, and so are the folders below
 * it down to the depth set.
 */
public class RootFolder {

	private final FragmentStore store;

	private int depth;

	public RootFolder(FragmentStore store) {
		this.store = store;
	}

	/** How many levels of folders below each listed container are loaded too; 0 for none. */
	public void setDepth(int depth) {
		this.depth = depth;
	}

	/** The account's contacts. */
	public List<Container> getChildren() throws ItemException {
		return load(store.getFriends());
	}

	/** The groups the account is a member of; the store lists only group containers. */
	public ArrayList<AdminAccount> getGroups() throws ItemException {
		ArrayList<AdminAccount> groups = new ArrayList<AdminAccount>();
		for (Container group : load(store.getGroups())) {
			groups.add((AdminAccount) group);
		}
		return groups;
	}

	private List<Container> load(List<Container> containers) throws ItemException {
		for (Container container : containers) {
			load(container, depth);
		}
		return containers;
	}

	private static void load(FileNode node, int levels) throws ItemException {
		node.ensureLoaded();
		if (levels <= 0 || !(node instanceof NodeContent)) return;
		ElementNode element = ((NodeContent) node).getNode();
		if (!element.hasDirNode()) return;
		ChildrenSource source = element.getChildrenSource();
		ChildKey root = node.getKey().getRoot();
		ChildContainer dir = (ChildContainer) source.getNode(new ElementKey(root, element.getChildKey()));
		for (ChildKey child : dir.getChildKeys(false, null, source)) {
			load((FileNode) node.getRegistry().lookup(new ElementKey(root, child)), levels - 1);
		}
	}
}
