package app.sync;

import java.util.Collection;
import java.util.List;

/**
 * The record of one move from a folder to another: its id marks the elements the move wrote. The
 * elements moved in without replacing one there (acks) must lie in the new folder at the commit.
 */
public class MoveRecord extends FolderLock {
	private final ChildKey fromId;
	private final ChildKey toId;
	private final List<ChildKey> acks;
	private final long recordId = ChangeStamp.next();

	public MoveRecord(ChildKey fromId, ChildKey toId, List<ChildKey> acks) {
		this.fromId = fromId;
		this.toId = toId;
		this.acks = acks;
	}

	public long getRecordId() {
		return recordId;
	}

	/** Checks that the acked elements now lie in newParent. */
	public void commit(Folder newParent, ChildKey rootKey, TxContext txc) throws CancelException {
		assert newParent.getId().equals(toId);
		for (ChildKey id : acks) {
			Result moved = txc.get(new ElementKey(rootKey, id));
			if (!((Element2) moved).getParentId().equals(toId)) {
				throw new CancelException(moved + " was not moved from " + fromId + " to " + toId);
			}
		}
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
