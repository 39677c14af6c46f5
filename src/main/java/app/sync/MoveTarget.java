package app.sync;

import java.util.Collection;
import java.util.Collections;

/** Loads and holds an element an operation moves; it must be of one of the given types. */
public class MoveTarget extends FolderLock {
	private final ElementKey key;
	private final Scope scope;
	private final byte[] types;

	public MoveTarget(ElementKey key, Scope scope, byte[] types) {
		this.key = key;
		this.scope = scope;
		this.types = types;
	}

	public ElementKey getKey() {
		return key;
	}

	@Override
	public Collection<ChildKey> getNewElements(Result loaded, boolean first) throws CancelException {
		if (first) {
			return Collections.singletonList(key.toChildKey());
		}
		if (loaded.getId().equals(key.toChildKey()) && !loaded.getId().matches(types)) {
			throw new CancelException(loaded + " cannot be moved");
		}
		return null;
	}

	@Override
	public LockType getLockType(Result loaded) {
		return scope == Scope.TARGET && loaded.getId().equals(key.toChildKey()) ? LockType.TARGET : LockType.NONE;
	}
}
