package app.sync;

import java.util.HashSet;
import java.util.Set;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps the parent node's ChildrenSource and caches the children-root listing of one directory.
 * The last snapshot is served while child elements load, and every other key goes to the wrapped
 * source.
 */
public class ChildrenProvider implements ChildrenSource {
        private static final Logger log = LoggerFactory
            .getLogger(ChildrenProvider.class);
        private final NodeContent parent;
        private ElementKey childrenRootKey;
        /**
         * cacheCurrent is a snapshot of the cacheInConstruction, taken once all
         * pending child updates have been consumed.
         **/
        Result cacheCurrent;
        /**
         * cacheInConstruction holds the latest read of the children from the
         * server while the child elements are still being loaded.
         **/
        Result cacheInConstruction;
        Set<ChildKey> childrenElementsList;
        /**
         * A value of -1 means no listing has been read yet. 0 means nothing is left to load, which
         * is also what nodes without children get.
         */
        int numberOfChildrenElementsMissing = -1;
        /**
         * Stays -1 until the first listing arrives. A different stamp on a later read restarts
         * loading of the child elements.
         */
        int childrenRootConsolidationVersion = -1;
        /**
         * The last exception from the server. It is rethrown on cache reads
         * until a later read of the children succeeds.
         */
        LoadException exception;
        /**
         * It starts at -4000 so that an offline request at milliTime 1000 or later already lies
         * outside the 5-second window.
         */
        private long prevRequest = -4000;

	public ChildrenProvider(final NodeContent parent) {
		if (!Debug.QUIET)
			log.debug(parent.toString());
		this.parent = parent;
	}

	/**
	 * Reads the list of children of the given node and then reads the child
	 * elements.
	 */
	public void update(final ElementNode n) {
		if (!Debug.QUIET)
			log.debug("Updating: " + parent + ";" + n);
		if (n.hasChildren()) {
			final ElementKey key;
			// The key is published under the lock because readCache compares against
			// childrenRootKey on other threads.
			synchronized (this) {
				final ElementKey tempKey = new ElementKey(n.getOwnerId(), n.getChildKey());
				childrenRootKey = tempKey;
				key = tempKey;
			}
			load(n, key, new ChildrenResultListener(this));
		} else {
			synchronized (this) {
				numberOfChildrenElementsMissing = 0;
			}
		}
	}

	private void load(final Request request, final ElementKey key,
			final ResultCallback listener) {
		// prevRequest moves only when a fetch is sent. For example, after a fetch at 10000,
		// offline requests up to 14999 are answered by the parent's source, and one at 15000
		// fetches again.
		final long currentRequest = Clock.milliTime();
		// while offline, requests within 5 seconds of the last fetch are served locally
		if (isOnline() || prevRequest + 5000 <= currentRequest) {
			prevRequest = currentRequest;
			fetchChildrenAsync(request, key, listener);
		} else {
			try {
				final Result result = parent.getNode().getChildrenSource()
						.getChildren(key);
				listener.onLoaded(result);
			} catch (final LoadException e) {
				listener.onFailure(e);
			}
		}
	}

	private boolean isOnline() {
		return SharedProxy.getInstance().getStatus().isOnline();
	}

	final void loadChildElements(final DirNode n) {
		final HashSet<ChildKey> iteration;
		synchronized (this) {
			// The set is copied under the lock, so the loop runs unlocked while callbacks may
			// replace childrenElementsList.
			iteration = new HashSet<ChildKey>(childrenElementsList);
		}
		for (final ChildKey childName : iteration) {
			fetchChildrenAsync(n, new ElementKey(n.getOwnerId(), childName), new ChildElementListener(this));
		}
	}

	/**
	 * May block if an update of the directory is ongoing and the cache is not
	 * yet compelte.
	 * 
	 * @param key
	 * @return the cache if nodes are requested in cache
	 */
	@SneakyThrows
	private Result readCache(final ElementKey key) {
		// only children-root keys are served from the cache
		if (key.getElementType() == 46) {
			log.debug("reading childrenRoot from cache: " + parent);
			final DirNode current;
			final DirNode construction;
			synchronized (this) {
				if (exception != null)
					throw exception;
				// A cache that belongs to another children root is not used, and the caller falls
				// back to the wrapped source.
				if (cacheCurrent == null || !key.equals(childrenRootKey))
					return null;
				current = (DirNode) cacheCurrent;
				construction = (DirNode) cacheCurrent.getLatest();
				// If the stamp is unchanged, the latest listing simply replaces the snapshot.
				// Otherwise it becomes the listing under construction and its children are
				// reloaded, while the caller still gets the older snapshot.
				if (construction.getConsolidationStamp() == current
						.getConsolidationStamp()) {
					cacheCurrent = construction;
					return cacheCurrent;
				} else {
					cacheInConstruction = construction;
					childrenElementsList = new HashSet<ChildKey>(
							construction.getChildNames());
				}
			}
			// Runs outside the lock so that the listeners it triggers can take this object's lock.
			loadChildElements(construction);
			return current;
		}
		return null;
	}

	@Override
  public Result getChildren(final ElementKey key) throws LoadException {
		final Result cacheResult = readCache(key);
		if (cacheResult == null)
			return parent.getNode().getChildrenSource()
					.getChildren(key);
		return cacheResult;
	}

	@Override
  public Result fetchChildren(final Request credentials, final ElementKey key) throws LoadException {
		Result res = readCache(key);
		if (res == null) {
			res = parent.getNode().getChildrenSource()
					.fetchChildren(credentials, key);
			assert res.isReadable() : res + " is not readable (bug #7858)";
		}
		return res;
	}

	@Override
  public void fetchChildrenAsync(final Request credentials, final ElementKey key,
                                 final ResultCallback listener)
	{
		parent.getNode().getChildrenSource()
				.fetchChildrenAsync(credentials, key, listener);
	}

	@Override
	public Result fetchChildrenOpt(final Request credentials, final ElementKey childName, final boolean bypassCache)
			throws LoadException {
		Result res = null;
		// bypassCache skips readCache entirely. The assignment inside the condition runs only when
		// the cache is not bypassed.
		if (bypassCache || (res = readCache(childName)) == null)
			res = parent.getNode().getChildrenSource()
					.fetchChildrenOpt(credentials, childName, bypassCache);

		return res;
	}

	@Override
	public void addListener(final ElementKey childName, final ChildRevCallback listener) {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public String toString() {
		return "ChildrenProvider [mparent=" + parent + ", childrenRootKey="
				+ childrenRootKey + ", cacheCurrent=" + cacheCurrent
				+ ", cacheInConstruction=" + cacheInConstruction
				+ ", childrenElementsList=" + childrenElementsList
				+ ", numberOfChildrenElementsMissing="
				+ numberOfChildrenElementsMissing
				+ ", childrenRootConsolidationVersion="
				+ childrenRootConsolidationVersion + ", exception="
				+ exception + ", prevRequest=" + prevRequest + "]";
	}
}
