package app.sync;

/**
 * Client-side handler of one element of an account, found by its key in the registry. The
 * registry hands it the loaded element (a Result) and later changes through onEvent; until then
 * callers wait with waitFor or awaitLoaded. Listeners hear every event.
 */
public abstract class ElementHandler {
	/** How long ensureLoaded waits for the element, in milliseconds. */
	private static final int LOAD_TIMEOUT = 60000;

	private final AccountRegistry registry;
	private final ElementKey key;
	private final ElementListeners listeners = new ElementListeners();

	// guarded by this
	private Result result;
	private Throwable error;
	private boolean deleted;

	protected ElementHandler(AccountRegistry registry, ElementKey key) {
		this.registry = registry;
		this.key = key;
	}

	public AccountRegistry getRegistry() {
		return registry;
	}

	public ElementKey getKey() {
		return key;
	}

	public ElementKey getElementKey() {
		return key;
	}

	/** The element's own id. */
	public ChildKey getId() {
		return key.getChildId();
	}

	public ElementListeners getListeners() {
		return listeners;
	}

	/** A root element is the root of its own key, such as an account. */
	public boolean isRoot() {
		return key.getRoot().equals(key.getChildId());
	}

	public synchronized boolean isDeleted() {
		return deleted;
	}

	/** Roots can't be deleted, nor elements that are gone already. */
	public boolean isDeletable() {
		return !isRoot() && !isDeleted();
	}

	/** The loaded element; null while it is not loaded. */
	public synchronized Result getResult() {
		return result;
	}

	/** The loaded element; null while it is not loaded. */
	public Element2 getElement() {
		return (Element2) getResult();
	}

	/** Why loading failed; null when it didn't. */
	public synchronized Throwable getError() {
		return error;
	}

	/** The handler of the root element that holds this one. */
	public Container getOwner() {
		return (Container) registry.lookup(new ElementKey(key.getRoot()));
	}

	/**
	 * The handler of the folder the loaded element lies in; an element that is a root of its own (a
	 * company, its parent id its own id) lies in the root element that lists it.
	 */
	public ElementHandler getContainingFolder() {
		Element2 element = (Element2) getResult();
		ChildKey parent = element.getParentId().equals(getId()) ? key.getRoot() : element.getParentId();
		return registry.lookup(new ElementKey(key.getRoot(), parent));
	}

	/** Waits up to timeout milliseconds for the element or a load error; returns without either. */
	public void waitFor(int timeout) {
		try {
			waitLoaded(timeout);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private synchronized void waitLoaded(int timeout) throws InterruptedException {
		long end = System.currentTimeMillis() + timeout;
		long left = timeout;
		while (result == null && error == null && left > 0) {
			wait(left);
			left = end - System.currentTimeMillis();
		}
	}

	/**
	 * Waits up to timeout milliseconds for the element.
	 *
	 * @throws ItemException when loading failed or took too long
	 */
	public void awaitLoaded(int timeout) throws ItemException {
		waitFor(timeout);
		checkLoaded();
	}

	public void awaitLoadedInterruptibly(int timeout) throws InterruptedException, ItemException {
		waitLoaded(timeout);
		checkLoaded();
	}

	public void ensureLoaded() throws ItemException {
		awaitLoaded(LOAD_TIMEOUT);
	}

	private synchronized void checkLoaded() throws ItemException {
		if (error != null) throw new ItemException(error, "Loading " + key + " failed");
		if (result == null) throw new ItemException("Element " + key + " not loaded in time");
	}

	/** Loading the element failed; waiters wake up and see the error. */
	public void onError(Throwable cause) {
		synchronized (this) {
			error = cause;
			notifyAll();
		}
		listeners.fire(this, EventType.ERROR, cause);
	}

	/**
	 * The registry reports the loaded or changed element (null when only an event happened).
	 * Waiters wake up, then the listeners are told.
	 */
	public void onEvent(Result element, EventType type, Object details) {
		synchronized (this) {
			if (element != null) {
				result = element;
				error = null;
			}
			if (type == EventType.DELETED) deleted = true;
			notifyAll();
		}
		listeners.fire(this, type, details);
	}

	public void onNotify(Result element, EventType type, Object details) {
		onEvent(element, type, details);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + key;
	}

	/** Forgets a failed load, so that waiters wait for the element again; listeners are told. */
	public void reset() {
		synchronized (this) {
			error = null;
		}
		listeners.fire(this, EventType.GENERAL, null);
	}

	/** Tells the element's listeners about an event. */
	public void fireEvent(EventType type, Object data) {
		listeners.fire(this, type, data);
	}

	/** The root that holds this element, which says where its converted content is stored. */
	public Container getFormatInfo() {
		return getOwner();
	}
}
