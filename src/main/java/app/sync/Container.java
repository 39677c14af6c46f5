package app.sync;

/**
 * A node that owns other nodes: an account, a group or a company. Calls that wait for its data
 * wait as long as the timeout set with setTimeout.
 */
public abstract class Container extends NodeContent {
	/** Element types of group containers. */
	private static final byte[] GROUP_TYPES = { 12, 13, 36 };

	private volatile int timeout = 60000;

	protected Container(AccountRegistry registry, ElementKey key) {
		super(registry, key);
	}

	/** How long, in milliseconds, calls on this container wait for its data. */
	public Container setTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	@Override
	public void ensureLoaded() throws ItemException {
		awaitLoaded(timeout);
	}

	/** This container once its element is loaded, waiting as long as the timeout set. */
	public Container getEntry() throws ItemException {
		ensureLoaded();
		return this;
	}

	public boolean isGroup() {
		return getKey().getKind().matches(GROUP_TYPES);
	}

	public abstract boolean isMounted();

	public abstract boolean isPublic();

	public abstract boolean hasChildren();

	/** Whether an element with the given key may be put into this container. */
	public abstract boolean canAccept(ChildKey childId);

	/** Why nothing can be inserted under the given policy. */
	public abstract String getInsertError(AccessMode policy);

	public abstract String getDescription();

	public abstract boolean isDirectory();

	public abstract byte getKindCode();

	public abstract boolean isSystemFolder();

	public abstract boolean isSynced();

	public abstract boolean isExternal();

	/** What the container's name is taken from. */
	public abstract Nameable getNameSource();

	/**
	 * What requests about this container are signed with: the session of the account it is
	 * loaded for, once the container is loaded.
	 */
	public Session2 getToken() throws ItemException {
		ensureLoaded();
		return getRegistry().getCredentials();
	}
}
