package app.sync;

/**
 * Records each loaded listing of a children root in its owner. Once the last one missing has
 * loaded, the listing under construction becomes the current one.
 */
class ChildElementListener implements ResultCallback {
	final ChildrenProvider owner;

	ChildElementListener(ChildrenProvider owner) {
		this.owner = owner;
	}

	/** A later version of a listing counts only if it was still missing. */
	@Override
	public void onLoaded(final Result result) {
		synchronized (owner) {
			if (owner.childrenElementsList == null || !owner.childrenElementsList.remove(result.getId())) {
				return;
			}
			owner.numberOfChildrenElementsMissing = owner.childrenElementsList.size();
			if (owner.numberOfChildrenElementsMissing == 0) {
				owner.cacheCurrent = owner.cacheInConstruction;
				owner.exception = null;
			}
		}
	}

	@Override
	public void onUpdate(final Result result) {
		onLoaded(result);
	}

	/** The listing stays missing; the failure is rethrown on cache reads until a later read. */
	@Override
	public void onFailure(final LoadException error) {
		synchronized (owner) {
			owner.exception = error;
		}
	}
}
