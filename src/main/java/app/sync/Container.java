package app.sync;

/**
 * A node that owns other nodes: an account, a group or a company. Calls that wait for its data
 * wait as long as the timeout set with setTimeout.
 */
public abstract class Container extends NodeContent {
	/** Element types of group containers. */
	private static final byte[] GROUP_TYPES = { 12, 13, 36 };

	private volatile int timeout = 60000;

	/** When this client last heard of a change of the container's element; 0 before any. */
	private volatile long lastChange;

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

	@Override
	public void onEvent(Result element, EventType type, Object details) {
		lastChange = Clock.milliTime();
		super.onEvent(element, type, details);
	}

	/**
	 * A container keeps no revisions: its date at any time is when this client last heard of a
	 * change of its element.
	 */
	@Override
	public long getModificationDateAt(long timestamp) {
		return lastChange;
	}

	/** A container has no content of its own; what lies below it is counted by getFolderStats. */
	@Override
	public long getSize() {
		return 0;
	}

	@Override
	public long getSizeAt(long timestamp) {
		return getSize();
	}

	@Override
	public String getFormattedSize(long timestamp) {
		return TimeFormat.formatSize(getSizeAt(timestamp));
	}

	@Override
	public byte getMediaType() {
		return FileTypes.OTHER;
	}

	/** Members and children of a container can always change. */
	@Override
	public boolean isFinalized() {
		return false;
	}

	/** Readable once the loaded element's key is known. */
	@Override
	public boolean isReadable() throws ItemException {
		ensureLoaded();
		return getResult().isReadable();
	}

	@Override
	public boolean isWritable() throws ItemException {
		return isReadable() && checkAccess(AccessMode.WRITE);
	}

	@Override
	public boolean isAccessible() throws ItemException {
		return isReadable();
	}

	/** A container is never kept offline, so what may be written locally is what may be written. */
	@Override
	public boolean isLocallyWritable() throws ItemException {
		return isWritable();
	}

	@Override
	public boolean isOffline() {
		return false;
	}

	@Override
	public String getSharingDescription() throws ItemException {
		if (isPublic()) {
			return Messages3.getString("FilePropertiesFacade.68");
		}
		return getElementAccess() == ElementAccess.PRIVATE ? Messages3.getString("FilePropertiesFacade.70")
				: Messages3.getString("FilePropertiesFacade.77");
	}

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
