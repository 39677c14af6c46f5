package app.sync;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The elements one transaction works on. Its locks load the elements they name and hold them:
 * a locked element belongs to no other transaction until this one ends; the locked and the
 * targeted elements are the ones the transaction changes, and their handlers hear of it at the
 * commit. Other elements are read through the attached store, or the account's registry. It is
 * also the children source the transaction's folders read their listings through.
 */
public class TxContext implements ChildrenSource {
	/** How long a lock held by another transaction is waited for. */
	private static final long LOCK_TIMEOUT = 30000;

	/** The elements locked by running transactions; guarded by itself. */
	private static final Map<ElementKey, TxContext> HELD = new HashMap<ElementKey, TxContext>();

	/** Null for the logged-in session. */
	private final Session2 session;
	private final ChildKey rootKey;
	private ChildrenSource store;
	private final Map<ElementKey, Result> elements = new LinkedHashMap<ElementKey, Result>();
	private final Set<ElementKey> locked = new LinkedHashSet<ElementKey>();
	private final Set<ElementKey> changed = new LinkedHashSet<ElementKey>();
	/** The elements lock() handed out, which the transaction changes (a recycle bin): stored at the commit. */
	private final Set<ElementKey> written = new LinkedHashSet<ElementKey>();
	/**
	 * The journals of the listings (DirNodes) as they were read, to store at the commit the
	 * listings the transaction changed (each change adds a journal entry with a new stamp).
	 */
	private final Map<ElementKey, String> listingsAsRead = new HashMap<ElementKey, String>();

	public TxContext(Session2 session, ChildKey rootKey) {
		this.session = session;
		this.rootKey = rootKey;
	}

	/** Whether a running transaction holds the element under key. */
	public static boolean isHeld(ElementKey key) {
		synchronized (HELD) {
			return HELD.containsKey(key);
		}
	}

	private AccountRegistry registry() {
		return session != null ? session.getRepository() : AccountRegistry.getInstance();
	}

	/** Takes every lock in turn: loads the elements each names and holds them as it says. */
	public void acquire(List<FolderLock> locks) throws CancelException {
		for (FolderLock lock : locks) {
			Deque<ChildKey> pending = new ArrayDeque<ChildKey>();
			Collection<ChildKey> next = lock.getNewElements(null, true);
			while (next != null || !pending.isEmpty()) {
				if (next != null) {
					pending.addAll(next);
				}
				if (pending.isEmpty()) {
					break;
				}
				Result loaded = get(keyOf(pending.poll()));
				hold(loaded, lock.getLockType(loaded));
				next = lock.getNewElements(loaded, false);
			}
		}
	}

	/** Reads the elements that are not held from store from now on. */
	public void attach(ChildrenSource store) {
		this.store = store;
	}

	/** The element under key, loaded once for the transaction. */
	public Result get(ElementKey key) throws CancelException {
		Result element = elements.get(key);
		if (element == null) {
			try {
				element = load(key);
			} catch (LoadException | ProtocolException3 e) {
				throw new CancelException(e);
			}
			keep(key, element);
		}
		return element;
	}

	/** The element under key, locked for this transaction and changed by it. */
	public Result lock(ElementKey key) throws CancelException {
		Result element = get(key);
		hold(element, LockType.LOCK);
		written.add(element.getKey());
		return element;
	}

	private void hold(Result element, LockType type) throws CancelException {
		ElementKey key = element.getKey();
		if (type == LockType.LOCK && !locked.contains(key)) {
			takeLock(key);
			locked.add(key);
		}
		if (type != LockType.NONE) {
			changed.add(key);
		}
	}

	private void takeLock(ElementKey key) throws CancelException {
		long deadline = System.currentTimeMillis() + LOCK_TIMEOUT;
		synchronized (HELD) {
			TxContext holder;
			while ((holder = HELD.get(key)) != null && holder != this) {
				long left = deadline - System.currentTimeMillis();
				if (left <= 0) {
					throw new CancelException(key + " is locked by another operation");
				}
				try {
					HELD.wait(left);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					throw new CancelException(e);
				}
			}
			HELD.put(key, this);
		}
	}

	/**
	 * The listings the transaction changed and the elements lock() handed out are stored; the
	 * changed elements' handlers (a listing has none) hear of the change; then the locks are given up.
	 */
	public void commit(Object change) throws CancelException {
		try {
			for (Map.Entry<ElementKey, String> read : listingsAsRead.entrySet()) {
				if (!read.getValue().equals(((DirNode) elements.get(read.getKey())).journalString())) {
					registry().store(elements.get(read.getKey()));
				}
			}
			for (ElementKey key : written) {
				registry().store(elements.get(key));
			}
			for (ElementKey key : changed) {
				if (registry().hasHandler(key)) {
					registry().lookup(key).onNotify(elements.get(key), EventType.CONTENT_CHANGED, change);
				}
			}
		} catch (ItemException e) {
			throw new CancelException(e);
		} finally {
			release();
		}
	}

	/** Gives up the locks without telling anyone of a change. */
	public void release() {
		synchronized (HELD) {
			for (ElementKey key : locked) {
				HELD.remove(key);
			}
			HELD.notifyAll();
		}
		locked.clear();
	}

	private ElementKey keyOf(ChildKey key) {
		return key instanceof ElementKey ? (ElementKey) key : new ElementKey(rootKey, key);
	}

	private Result load(ElementKey key) throws LoadException {
		if (store != null) {
			return store.getChildren(key);
		}
		if (!registry().hasHandler(key)) {
			// a listing (a DirNode) has no handler of its own: it is read from the server
			try {
				return registry().loadElement(key);
			} catch (ItemException e) {
				throw new LoadException(key, e);
			}
		}
		ElementHandler handler = registry().lookup(key);
		try {
			handler.ensureLoaded();
		} catch (ItemException e) {
			throw new ProtocolException3(e);
		}
		return handler.getResult();
	}

	@Override
	public Result getChildren(ElementKey key) throws LoadException {
		Result element = elements.get(key);
		if (element == null) {
			element = load(key);
			keep(key, element);
		}
		return element;
	}

	/** Holds element for the transaction; a listing's state as read is kept too. */
	private void keep(ElementKey key, Result element) {
		elements.put(key, element);
		if (element instanceof DirNode) {
			listingsAsRead.put(key, ((DirNode) element).journalString());
		}
	}

	@Override
	public Result fetchChildren(Request credentials, ElementKey key) throws LoadException {
		return getChildren(key);
	}

	@Override
	public void fetchChildrenAsync(Request credentials, ElementKey key, ResultCallback listener) {
		try {
			listener.onResult(getChildren(key));
		} catch (LoadException e) {
			listener.onFailure(e);
		}
	}

	/** bypassCache reads past the elements the transaction already holds, save those it has changed. */
	@Override
	public Result fetchChildrenOpt(Request credentials, ElementKey key, boolean bypassCache) throws LoadException {
		if (bypassCache && !changedHere(key)) {
			Result element = load(key);
			keep(key, element);
			return element;
		}
		return getChildren(key);
	}

	/** Whether the transaction holds the element under key and has changed it. */
	private boolean changedHere(ElementKey key) {
		Result held = elements.get(key);
		if (held == null) {
			return false;
		}
		if (changed.contains(key)) {
			return true;
		}
		String asRead = listingsAsRead.get(key);
		return asRead != null && held instanceof DirNode && !asRead.equals(((DirNode) held).journalString());
	}

	@Override
	public void addListener(ElementKey key, ChildRevCallback listener) {
		if (store != null) {
			store.addListener(key, listener);
		}
	}
}
