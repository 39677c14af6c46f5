package app.sync;

import java.util.Collection;
import java.util.Collections;

/**
 * Holds one element locked for the whole transaction.
 */
public class NodeLock extends FolderLock {
	private final ChildKey nodeId;

	public NodeLock(ChildKey nodeId) {
		this.nodeId = nodeId;
	}

	@Override
	public Collection<ChildKey> getNewElements(Result loaded, boolean first) {
		return first ? Collections.singletonList(nodeId) : null;
	}

	@Override
	public LockType getLockType(Result loaded) {
		return loaded.getId().equals(nodeId) ? LockType.LOCK : LockType.NONE;
	}
}
