package app.sync;

import java.util.Collection;

/**
 * The locks a transaction only learns it needs while it runs, such as the recycle bin it moves
 * elements to: each is loaded and locked at first use and held until the transaction ends.
 */
public class LockSet extends FolderLock {

	/** Type code of the recycle bin, which shares the number of the root it belongs to. */
	private static final byte RECYCLE_BIN = 27;

	/** The recycle bin of the root with the given key, locked for this transaction. */
	public RecycleBin openRecycleBin(ChildKey rootKey, TxContext txc) throws CancelException {
		return (RecycleBin) txc.lock(new ElementKey(rootKey, binId(rootKey)));
	}

	/** Key of the recycle bin of the root with the given key. */
	public static ChildKey binId(ChildKey rootKey) {
		return new ChildKey(RECYCLE_BIN, rootKey.getServerId(), rootKey.getId());
	}

	@Override
	public Collection<ChildKey> getNewElements(Result loaded, boolean first) {
		return null;
	}

	@Override
	public LockType getLockType(Result loaded) {
		return LockType.NONE;
	}
}
