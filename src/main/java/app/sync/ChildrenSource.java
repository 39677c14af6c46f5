package app.sync;

/**
 * Gives the loaded children listing (a Result) of an element, from a cache or the server. The
 * loading shortcuts at the end wrap a LoadException in a ProtocolException3.
 */
public interface ChildrenSource extends FolderSource {

	Result getChildren(ElementKey key) throws LoadException;

	Result fetchChildren(Request credentials, ElementKey key) throws LoadException;

	void fetchChildrenAsync(Request credentials, ElementKey key, ResultCallback listener);

	Result fetchChildrenOpt(Request credentials, ElementKey key, boolean bypassCache) throws LoadException;

	void addListener(ElementKey key, ChildRevCallback listener);

	/** Loads the listing of key for the given node. */
	default Result load(Result node, ElementKey key) {
		return getNode(key);
	}

	/** Loads the listing of key, past the cache when bypassCache is set. */
	/** The element under key, read past the cache with bypassCache. */
	default Result load(Result node, ElementKey key, boolean bypassCache) throws LoadException {
		return fetchChildrenOpt(null, key, bypassCache);
	}

	default Result loadWithMode(Result node, ElementKey key, boolean bypassCache) {
		try {
			return fetchChildrenOpt(null, key, bypassCache);
		} catch (LoadException e) {
			throw new ProtocolException3(e);
		}
	}

	/** Loads the listing of key for the given folder, past the cache when bypassCache is set. */
	default Result loadNode(Folder folder, ElementKey key, boolean bypassCache) {
		try {
			return fetchChildrenOpt(null, key, bypassCache);
		} catch (LoadException e) {
			throw new ProtocolException3(e);
		}
	}

	default Result lookup(ElementKey key) {
		return getNode(key);
	}

	default Result getNode(ElementKey key) {
		try {
			return getChildren(key);
		} catch (LoadException e) {
			throw new ProtocolException3(e);
		}
	}

	default void request(Request request, ElementKey key, ResultCallback listener) {
		fetchChildrenAsync(request, key, listener);
	}
}
