package app.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of an account (element type 2).
 */
public class AccountNode extends NodeContent {

	public AccountNode(AccountRegistry registry, ElementKey key) {
		super(registry, key);
	}

	/** Key of the account the folder belongs to. */
	public ChildKey getAccountId() {
		return getKey().getRoot();
	}

	/** The container whose kind decides what the user may do with the account. */
	public Container getAccountType() {
		return getOwner();
	}

	/** The top folder of an account, which the account is known by. */
	public boolean isPrimary() {
		return isRoot();
	}

	/**
	 * True when the folder is no longer shown in its account: it was deleted (moved out of the
	 * account's tree) but its element is still known.
	 */
	public boolean isHidden() throws ItemException {
		ensureLoaded();
		return isDeleted();
	}

	/** The folder as a tree node of the browser and the sync engine. */
	public TreeNode getTreeNode() {
		return LinkedFileItem.forContent(this);
	}

	/** The registry the folder was loaded from; it loads the account's other elements too. */
	public AccountRegistry getRepository() {
		return getRegistry();
	}

	/**
	 * Entries of the folder's children: with addDeletedItems also the deleted ones; with
	 * bypassCache the listing is fetched from the server instead of the cache.
	 */
	public List<FileEntry> getChildren(boolean addDeletedItems, boolean bypassCache) throws ItemException {
		ensureLoaded();
		List<FileEntry> result = new ArrayList<FileEntry>();
		ElementNode node = getNode();
		// a folder with no listing of its own (a recycle bin: its deleted items) holds its children's keys itself
		if (!node.hasDirNode() && node instanceof Folder) {
			for (ChildKey child : ((Folder) node).getChildIds(false)) result.add(new FileEntry<FileNode>(this, new ElementKey(getKey().getRoot(), child)));
		}
		if (!node.hasDirNode()) return result;
		ChildrenSource source = node.getChildrenSource();
		ChildKey root = getKey().getRoot();
		ElementKey dirKey = new ElementKey(root, node.getChildKey());
		ChildContainer dir = (ChildContainer) (bypassCache ? source.loadWithMode(null, dirKey, true)
				: source.getNode(dirKey));
		for (ChildKey child : dir.getChildKeys(addDeletedItems, null, source)) {
			result.add(new FileEntry<FileNode>(this, new ElementKey(root, child)));
		}
		return result;
	}

	@Override
	public List<FileEntry> listChildren(boolean online, byte... fileTypes) throws ItemException {
		List<FileEntry> result = new ArrayList<FileEntry>();
		for (FileEntry entry : getChildren(false, online)) {
			if (fileTypes.length == 0 || entry.getKey().hasRight(fileTypes)) {
				result.add(entry);
			}
		}
		return result;
	}

	/** Entries of the folder's children from the cache; with addDeletedItems also the deleted ones. */
	public List<FileEntry> getChildren(boolean addDeletedItems) throws ItemException {
		return getChildren(addDeletedItems, false);
	}

	/** The folder's element as the server knows it; the folder must be loaded. */
	public ElementNode getHandle() {
		return getNode();
	}

	/** Readies the folder for the sync that starts using it: its element is loaded. */
	public void activate() throws ItemException {
		ensureLoaded();
	}
}
