package app.sync;

import java.util.ArrayList;

/**
 * Where a dispatcher's requests go and its results are applied: the store of a linked folder's
 * content. Results of requests come back to the dispatcher's handleResult and handleFailure.
 */
public interface DispatchContext {

	/** Asks for the children of key; each comes back to dispatcher. */
	void requestChildren(ChildKey key, ArrayList<ChildKey> children, BaseDispatcher<?> dispatcher);

	/** Applies the changes of delta to the element they belong to. */
	void applyDelta(DeltaResult delta, BaseDispatcher<?> dispatcher);

	/** Stores result as content of key, as policy says. */
	void applyResult(ChildKey key, ElementResult result, Options policy, BaseDispatcher<?> dispatcher);

	/** Drops what is stored for key, so that it is loaded anew. */
	void invalidate(ChildKey key);

	/** Drops the given children of key. */
	void removeChildren(ChildKey key, ArrayList<ChildKey> children);
}
