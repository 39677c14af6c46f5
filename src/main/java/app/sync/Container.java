package app.sync;

/**
 * A node that owns other nodes: an account, a group or a company. Calls that wait for its data
 * wait as long as the timeout set with setTimeout.
 */
public abstract class Container extends AccountNode {
	/** Element types of group containers. */
	private static final byte[] GROUP_TYPES = { 12, 13, 36 };

	private volatile int timeout = 60000;

	protected Container(AccountRegistry registry, ElementKey key) {
		super(registry, key);
	}

	/** How long, in milliseconds, calls on this container wait for its data; 0 waits without limit. */
	public Container setTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	@Override
	public void ensureLoaded() throws ItemException {
		awaitLoaded(timeout == 0 ? Integer.MAX_VALUE : timeout);
	}

	/**
	 * Waits up to timeout milliseconds for the container's element, which the calls that change it
	 * need.
	 *
	 * @throws ProtocolException3 if it is not loaded by then
	 */
	public void requireAccess(int timeout) {
		try {
			awaitLoaded(timeout);
		} catch (ItemException e) {
			throw new ProtocolException3(e);
		}
	}

	/** This container once its element is loaded, waiting as long as the timeout set. */
	public Container getEntry() throws ItemException {
		ensureLoaded();
		return this;
	}

	/** The container's storage quota, as the server of the session reports it. */
	public QuotaRequest getQuota() {
		return new QuotaRequest(getRegistry().getFragmentStore().getClientConfig(), getId());
	}

	/** The items of the container's recycle bin. */
	public RecycleBinItems getRecycleBin() {
		return new RecycleBinItems(this);
	}

	/** The identifier of the container's element key. */
	public String getIdentifier() {
		return getKey().getIdentifier();
	}

	/** The registry of the session the container is loaded in. */
	public AccountRegistry getContext() {
		return getRegistry();
	}

	/** The logged-in user's own profile in that session. */
	public Fragment getSession() {
		return getRegistry().getSession();
	}

	/** The container the profile photo of its account is chosen from: the container itself. */
	public Container getPhotoFolder() {
		return this;
	}

	/** This container as a company; null when it is none. */
	public Company asCompany() {
		return null;
	}

	/** Public containers can be seen by anyone; the others by their members only. */
	public Visibility getVisibility() {
		return isPublic() ? Visibility.PUBLIC : Visibility.PRIVATE;
	}

	/**
	 * Moves the container under another parent with a new name. A container is a root of its own
	 * (an account, a group, a company): it has no parent to move under, so nothing changes.
	 */
	public void moveTo(ResponseHandler handler, Statistics statistics, ChildKey myParentId, String myName) {
	}

	/** The key the container's content is locked with in the store; null when it keeps none. */
	protected StorageKey createStorageKey() {
		return null;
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

	/** Where the container keeps its blobs; a kind of container that keeps none throws. */
	public BlobSite getBlobSite() throws ItemException {
		throw new ItemException(this + " keeps no blobs");
	}

	/** The site that content converted under this container is stored at. */
	public BlobSite getFormat() throws ItemException {
		return getBlobSite();
	}
}
