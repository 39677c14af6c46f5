package app.sync;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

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

	/** The registry of the account's elements. */
	public AccountRegistry getStore() {
		return store.getRepository();
	}

	/** The account the root belongs to, as its registry has it loaded; null until then. */
	public Account getOwner() {
		AccountContext context = store.getRepository().getContext();
		return context == null ? null : context.getAccount();
	}

	/**
	 * The companies listed below the account's element.
	 *
	 * @throws ProtocolException3 if the account's element cannot be loaded
	 */
	public Set<ChildKey> getAttachedKeys() {
		try {
			return store.getCompanyIds();
		} catch (ItemException e) {
			throw new ProtocolException3(e);
		}
	}

	/**
	 * Lists the company below the account's element, and has the server store the listing.
	 *
	 * @throws AlreadyAttachedException if the account lists the company already
	 * @throws ProtocolException3 if the account's element cannot be loaded or the listing stored
	 */
	public void attach(ChildKey companyKey) {
		if (getAttachedKeys().contains(companyKey)) {
			throw new AlreadyAttachedException("company " + companyKey + " is attached to the root already");
		}
		ElementNode element = getStore().getHomeContainer().getNode();
		ChildrenSource source = element.getChildrenSource();
		DirNode dir = (DirNode) source.getNode(new ElementKey(store.getRootKey(), element.getChildKey()));
		dir.appendChild(companyKey, source);
		try {
			getStore().store((Result) dir);
		} catch (ItemException e) {
			throw new ProtocolException3(e);
		}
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
