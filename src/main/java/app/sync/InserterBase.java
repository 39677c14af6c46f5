package app.sync;

import java.util.Collection;

/**
 * The part of an operation that finds where children go: it says which elements to load, one
 * step at a time, and how each loaded element is held.
 */
public abstract class InserterBase {

	/**
	 * The keys to load next now that loaded has been loaded; null when nothing more is needed.
	 * The first call has first set.
	 */
	public abstract Collection<ChildKey> getNewElements(Result loaded, boolean first);

	public abstract LockType getLockType(Result loaded);
}
