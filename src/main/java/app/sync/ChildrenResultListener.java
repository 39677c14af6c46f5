/*
 * Callback that feeds a read of a children-root directory back into its ChildrenProvider. A
 * failure is stored on the provider so later cache reads rethrow it. A successful load updates the
 * provider's caches under the provider's lock, then loads the child elements outside the lock if
 * any are still missing.
 */
package app.sync;

import java.util.HashSet;

class ChildrenResultListener implements ResultCallback {
  	final ChildrenProvider owner;
	ChildrenResultListener(ChildrenProvider owner) {
		this.owner = owner;
	}

	@Override
	public void onFailure(final LoadException error) {
		synchronized (owner) {
			owner.exception = error;
		}
	}

	@Override
	public void onUpdate(final Result e) {
		onLoaded(e);
	}

	@Override
	public void onLoaded(final Result e) {
		assert e.isReadable() : e + " is not readable (bug #7858)";
		final DirNode construction = (DirNode) e;
		int tempNumberOfChildrenElementsMissing;
		synchronized (owner) {
			owner.cacheInConstruction = construction;
			// A new consolidation stamp, or none seen yet (-1), resets the pending child names and
			// the missing count. An unchanged stamp promotes the result to cacheCurrent and clears
			// the stored exception.
			if (owner.childrenRootConsolidationVersion < 0
					|| construction.getConsolidationStamp() != owner.childrenRootConsolidationVersion) {
				owner.childrenRootConsolidationVersion = construction.getConsolidationStamp();
				owner.childrenElementsList = new HashSet<ChildKey>(construction.getChildNames());
				owner.numberOfChildrenElementsMissing = owner.childrenElementsList.size();
				tempNumberOfChildrenElementsMissing = owner.numberOfChildrenElementsMissing;
				if (owner.numberOfChildrenElementsMissing == 0)
					owner.cacheCurrent = owner.cacheInConstruction;
			} else {
				tempNumberOfChildrenElementsMissing = owner.numberOfChildrenElementsMissing;
				owner.cacheCurrent = construction;
				owner.exception = null;
			}
		}
		// Reads the copy taken inside the lock, so child loading starts without holding it.
		if (tempNumberOfChildrenElementsMissing > 0)
			owner.loadChildElements(construction);
	}

}
