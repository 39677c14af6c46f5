package app.sync;

import java.util.Collection;

/**
 * A part of a transaction that names the elements it needs, one step at a time, and says how each
 * one is held once loaded: not at all, as the target the transaction writes into, or locked
 * against other transactions until the transaction ends.
 */
public abstract class FolderLock {

	/**
	 * The keys to load next now that loaded has been loaded; null when nothing more is needed.
	 * The first call has first set and loaded null.
	 */
	public abstract Collection<ChildKey> getNewElements(Result loaded, boolean first) throws CancelException;

	public abstract LockType getLockType(Result loaded);
}
