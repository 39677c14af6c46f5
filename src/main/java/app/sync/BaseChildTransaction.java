package app.sync;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The part of a folder transaction for one child of the folder: it loads the child and, for a
 * folder, every element below it, and holds them as getScope says. At the commit the child's new
 * state is stored; with flush the elements below it are read again afterwards, since they went
 * along with it (into the recycle bin or out of it).
 */
public abstract class BaseChildTransaction extends FolderLock {
	private final ChildKey key;
	private final boolean flush;
	private final List<ChildKey> below = new ArrayList<ChildKey>();

	protected BaseChildTransaction(ChildKey key, boolean flush) {
		this.key = key;
		this.flush = flush;
	}

	/** The keys of the elements below folder, whose listing is dn; the child's own folder calls it. */
	protected Collection<ChildKey> collectChildren(Folder folder, DirNode dn)
			throws OperationException, FolderNotLoadedException {
		return folder.collectChildIdsFrom(true, dn.getChildrenSource());
	}

	/** Checks a child that is a file; a file has nothing below it to collect. */
	protected void prepareFile(FileElement fn) throws OperationException {
	}

	/** How a loaded element of the child's tree is held. */
	public abstract Scope getScope(Result loaded);

	@Override
	public Collection<ChildKey> getNewElements(Result loaded, boolean first) throws CancelException {
		if (first) {
			return Collections.singletonList(key);
		}
		if (!loaded.getId().equals(key)) {
			return null;
		}
		try {
			if (loaded instanceof Folder && ((Folder) loaded).hasDirNode()) {
				Folder folder = (Folder) loaded;
				below.addAll(collectChildren(folder, folder.getDirNode(folder.getChildrenSource())));
				return below;
			}
			if (loaded instanceof FileElement) {
				prepareFile((FileElement) loaded);
			}
			return null;
		} catch (OperationException e) {
			throw new CancelException(e);
		}
	}

	@Override
	public LockType getLockType(Result loaded) {
		return getScope(loaded) == Scope.TARGET ? LockType.TARGET : LockType.NONE;
	}

	/** Stores the child's new state; with flush the elements below it are read again. */
	public void commit(ChildKey rootKey, TxContext txc) throws CancelException {
		AccountRegistry registry = AccountRegistry.getInstance();
		try {
			registry.store(txc.get(new ElementKey(rootKey, key)));
		} catch (ItemException e) {
			throw new CancelException(e);
		}
		if (flush) {
			for (ChildKey id : below) {
				registry.refresh(id);
			}
		}
	}
}
