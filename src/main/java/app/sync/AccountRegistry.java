package app.sync;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;

/**
 * The logged-in session's elements: one handler for each element key, made on first lookup by
 * the factory added for the key's element type and kept from then on.
 */
public class AccountRegistry implements SubscriptionsTarget {

	private static volatile AccountRegistry current;

	private final ConcurrentMap<ElementKey, ElementHandler> handlers = new ConcurrentHashMap<ElementKey, ElementHandler>();
	private final Map<Byte, ElementFactory> factories = new ConcurrentHashMap<Byte, ElementFactory>();
	private final FragmentStore fragmentStore;
	private final ExecutorService executor;
	private final UserProfile profile;
	private volatile SyncManager3 target;
	private AccountSettings settings;
	private volatile Subscription[] subscriptions;

	public AccountRegistry(FragmentStore fragmentStore, ExecutorService executor, UserProfile profile) {
		this.fragmentStore = fragmentStore;
		this.executor = executor;
		this.profile = profile;
		// handlers of the object, array and numeric elements of every account
		addFactory(new ElementHandlerFactory(this));
		// handlers of the account's own elements: its folders, files, groups and profiles
		addFactory(new ElementFactoryImpl(this));
	}

	/** Makes this the registry of the logged-in session. */
	public static void setInstance(AccountRegistry registry) {
		current = registry;
	}

	/**
	 * @throws LocationException if no session is logged in
	 */
	public static AccountRegistry getInstance() throws LocationException {
		AccountRegistry registry = current;
		if (registry == null) throw new LocationException();
		return registry;
	}

	/** Lets the factory make the handlers of the element types it names. */
	public void addFactory(ElementFactory factory) {
		for (byte type : factory.getElementTypes()) {
			factories.put(type, factory);
		}
	}

	/**
	 * The handler of the element, made on first use.
	 *
	 * @throws ProtocolException3 if no handler exists for the element's type
	 */
	public ElementHandler lookup(ElementKey key) {
		ElementHandler handler = handlers.get(key);
		if (handler != null) return handler;
		ElementFactory factory = factories.get(key.getElementType());
		if (factory == null) throw new ProtocolException3("Unsupported Element Type: " + key);
		handler = factory.create(key);
		ElementHandler known = handlers.putIfAbsent(key, handler);
		return known != null ? known : handler;
	}

	/** The handler of a root element, such as an account, a group or a company. */
	public ElementHandler lookup(ChildKey key) {
		return lookup(key instanceof ElementKey ? (ElementKey) key : new ElementKey(key));
	}

	/** The handler of the element key in the tree of the root key; a root key finds itself. */
	public ElementHandler lookupHandler(ChildKey root, ChildKey key) {
		return lookup(new ElementKey(root, key));
	}

	public ElementHandler getNode(ChildKey key) {
		return lookup(key);
	}

	/** The handler of the element child in the root element root. */
	public ElementHandler getNode(ChildKey root, ChildKey child) {
		return lookup(new ElementKey(root, child));
	}

	public ElementHandler getElement(ChildKey key) {
		return lookup(key);
	}

	public ElementHandler getElement(ChildKey root, ChildKey child) {
		return lookup(new ElementKey(root, child));
	}

	/**
	 * The handler of the element; its content arrives through the handler's onEvent, and callers
	 * wait for it with ensureLoaded or awaitLoaded.
	 */
	public ElementHandler load(ElementKey key) {
		return lookup(key);
	}

	/**
	 * The content of the element, once loaded: the registry's handlers hold their content.
	 *
	 * @throws ItemException if it cannot be loaded
	 */
	public ElementHandler getContent(ElementHandler element) throws ItemException {
		element.ensureLoaded();
		return element;
	}

	/** The key of the logged-in user's account, the root of the session's elements. */
	public ChildKey getOwnerKey() {
		return fragmentStore.getRootKey();
	}

	/** The element the logged-in user's account is known by. */
	public ElementKey getIdentity() {
		ChildKey owner = getOwnerKey();
		return owner instanceof ElementKey ? (ElementKey) owner : new ElementKey(owner);
	}

	/** The signing session that the account's requests carry: that of its own element. */
	public Session2 getCredentials() {
		return new Session2(getIdentity());
	}

	/** The handler of the logged-in user's account. */
	public ElementHandler getUser() {
		return lookup(getOwnerKey());
	}

	/** The handler of the logged-in user's account, as getUser. */
	public ElementHandler getAccount() {
		return getUser();
	}

	/** The folder the logged-in user's own files are under: the home container. */
	public Fragment getAccountRoot() {
		return getHomeContainer();
	}

	/** Tells the views of the element with the id (in whichever tree it is known) to show it anew. */
	public void refresh(ChildKey id) {
		for (ElementHandler handler : handlers.values()) {
			if (handler.getId().equals(id)) {
				handler.fireEvent(EventType.GENERAL, null);
			}
		}
	}

	/** The handler of the account element with the given id. */
	public ElementHandler getAccount(ChildKey accountId) {
		return lookup(accountId);
	}

	public FragmentStore getFragmentStore() {
		return fragmentStore;
	}

	/** The NAS devices the program found; null when devices are disabled. */
	public DevicesContext getDevices() {
		return AppHost.getInstance().getDevices();
	}

	/** The user who logged in to this session. */
	public UserProfile getProfile() {
		return profile;
	}

	/** The handler of the logged-in user's own account; its element is not waited for. */
	public Fragment getHomeContainer() {
		return (Fragment) lookup(new ElementKey(fragmentStore.getKey()));
	}

	/** The top of the account's tree, which lists the account's contacts. */
	public RootFolder getRootFolder() {
		return new RootFolder(fragmentStore);
	}

	/**
	 * The file or folder at the path below the user's own account; each folder on the way is
	 * loaded and its children's names are compared.
	 *
	 * @param includeDeleted whether deleted children are found too
	 * @throws ItemException if a folder on the way cannot be loaded, or nothing has the path
	 */
	public FileNode getNode(NodeRef path, boolean includeDeleted) throws ItemException {
		FileNode current = getHomeContainer();
		for (NodeRef rest = path; !rest.isRoot(); rest = rest.getTail()) {
			current = findChild(current, rest.getHead(), includeDeleted);
			if (current == null) {
				throw new ItemException(null, path + " does not exist", 6);
			}
		}
		return current;
	}

	private FileNode findChild(FileNode parent, ElementType name, boolean includeDeleted) throws ItemException {
		if (!(parent instanceof NodeContent)) return null;
		parent.ensureLoaded();
		ElementNode node = ((NodeContent) parent).getNode();
		if (!node.hasDirNode()) return null;
		ChildrenSource source = node.getChildrenSource();
		ChildKey root = parent.getKey().getRoot();
		ChildContainer dir = (ChildContainer) source.getNode(new ElementKey(root, node.getChildKey()));
		for (ChildKey child : dir.getChildKeys(includeDeleted, null, source)) {
			FileNode childNode = (FileNode) lookup(new ElementKey(root, child));
			childNode.ensureLoaded();
			if (name.equals(childNode.getFileName())) return childNode;
		}
		return null;
	}

	/** The registry that loads the session's elements: the session keeps them itself. */
	public AccountRegistry getRepository() {
		return this;
	}

	/**
	 * The logged-in user's own profile.
	 *
	 * @throws SessionException if it cannot be loaded
	 */
	public Fragment getSession() {
		try {
			return fragmentStore.getRootFragment();
		} catch (ItemException e) {
			SessionException exception = new SessionException("The profile of the session cannot be loaded");
			exception.initCause(e);
			throw exception;
		}
	}

	/**
	 * The logged-in user's own profile, as the user's contacts see it.
	 *
	 * @throws ItemException if it cannot be loaded
	 */
	public Fragment getContact() throws ItemException {
		return fragmentStore.getRootFragment();
	}

	/** Runs the registry's background work. */
	public ExecutorService getExecutor() {
		return executor;
	}

	/**
	 * Whether the logged-in user may edit files: while their account element is loaded and not
	 * deleted.
	 */
	public boolean isEditingAllowed() {
		ElementHandler user = getUser();
		return user.getResult() != null && !user.isDeleted();
	}


	/** The accounts of this session, which the session's registry holds itself. */
	public AccountRegistry getAccounts() {
		return this;
	}

	/**
	 * The settings of the logged-in account on this machine, read on first use from their file in
	 * the program's data folder, named by the account's key.
	 *
	 * @throws SessionException if the file cannot be read
	 */
	public synchronized AccountSettings getSettings() {
		if (settings == null) {
			File file = new File(AppContext3.get().getPaths().getDataDir(),
					"account-" + getOwnerKey().getIdentifier() + ".properties");
			try {
				settings = new AccountSettings(file);
			} catch (IOException e) {
				SessionException exception = new SessionException("The account settings cannot be read from " + file);
				exception.initCause(e);
				throw exception;
			}
		}
		return settings;
	}

	/** The sync manager of this session's backup and sync tasks; null until one is set. */
	public SyncManager3 getTarget() {
		return target;
	}

	/** The sync manager, as getTarget gives it. */
	public SyncManager3 getSyncManager() {
		return target;
	}

	public void setTarget(SyncManager3 target) {
		this.target = target;
	}

	/** Where the account's preferences are kept: its settings on this machine. */
	public AccountSettings getPreferenceStore() {
		return getSettings();
	}

	/** The account's subscriptions to changes, as last handed to the session; null until then. */
	public Subscription[] getSubscriptions() {
		return subscriptions;
	}

	@Override
	public void setSubscriptions(Subscription[] subscriptions) {
		this.subscriptions = subscriptions;
	}
}
