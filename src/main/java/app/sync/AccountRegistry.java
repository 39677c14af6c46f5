package app.sync;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The logged-in session's elements: one handler for each element key, made on first lookup by
 * the factory added for the key's element type and kept from then on.
 */
public class AccountRegistry implements SubscriptionsTarget {

	private static final Logger log = LoggerFactory.getLogger(AccountRegistry.class);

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
		if (known != null) return known;
		fetch(handler);
		return handler;
	}

	/** Whether the element of the key gets a handler: a listing (a DirNode) gets none. */
	public boolean hasHandler(ElementKey key) {
		return factories.containsKey(key.getElementType());
	}

	/**
	 * Where the session's element requests go: the server of the store; null when the registry
	 * has none to ask (no store, no address or no executor to wait on).
	 */
	private ClientConfig server() {
		ClientConfig config = fragmentStore == null || executor == null ? null : fragmentStore.getClientConfig();
		return config == null || config.getRemoteAddress() == null ? null : config;
	}

	/**
	 * Asks the server for the element of a handler just made, in the background: the handler gets
	 * it through onEvent, or the failure through onError.
	 */
	private void fetch(final ElementHandler handler) {
		if (server() == null) return;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					handler.onEvent(loadElement(handler.getKey()), EventType.GENERAL, null);
				} catch (ItemException e) {
					handler.onError(e);
				} catch (RuntimeException e) {
					handler.onError(e);
				}
			}
		});
	}

	/**
	 * The element with the key as the server holds it, ready to be read for the account.
	 *
	 * @throws ItemException if the server has none or cannot be asked
	 */
	public Result loadElement(ElementKey key) throws ItemException {
		ClientConfig config = server();
		if (config == null) throw new ItemException("No server to load " + key + " from");
		return prepare(new ElementRequest(config, key).getResult());
	}

	/** The element under key, once its handler has it loaded. */
	public Result get(ElementKey key) {
		ElementHandler handler = lookup(key);
		try {
			handler.ensureLoaded();
		} catch (ItemException e) {
			throw new ProtocolException3(e);
		}
		return handler.getResult();
	}

	/**
	 * Has the server store the element's new state (a changed element, a new one in its folder or
	 * one moved to another), then hands the stored element to its handler and tells the folder it
	 * lies in that its children changed.
	 *
	 * @return the element as stored
	 * @throws ItemException if the server refused it or cannot be asked
	 */
	public Result store(Result element) throws ItemException {
		ClientConfig config = server();
		if (config == null) throw new ItemException("No server to store " + element.getKey() + " on");
		Result stored = prepare(new ElementRequest(config, element).getResult());
		// a listing (a DirNode) has no handler of its own
		if (factories.containsKey(stored.getKey().getElementType())) lookup(stored.getKey()).onEvent(stored, EventType.CONTENT_CHANGED, null);
		if (stored instanceof Element2 && ((Element2) stored).getParentId() != null) {
			changed(new ElementKey(stored.getKey().getRoot(), ((Element2) stored).getParentId()));
		}
		return stored;
	}

	/** Tells the folder with the key, when its handler is made, that its children changed. */
	public void changed(ElementKey folder) {
		ElementHandler handler = handlers.get(folder);
		if (handler != null) handler.fireEvent(EventType.CONTENT_CHANGED, null);
	}

	/**
	 * A fetched element reads its children through the session and is read for its account: an
	 * element with content of its own is unlocked with the account's keys where they open it. The
	 * name index learns the name of a company whose element opens.
	 */
	private Result prepare(Result result) {
		if (result instanceof Folder) ((Folder) result).setChildrenSource(elementSource);
		// A listing comes back without the entry its folder made it with (DirNode(ElementNode): the default one).
		if (result instanceof DirNode && result.getFileEntry() == null) result.setFileEntry(FileEntry3.createDefault());
		if (result instanceof ElementContext) ((ElementContext) result).setContext(context);
		if (context != null && result instanceof ContentElement) {
			try {
				((ContentElement) result).unlock(elementSource);
			} catch (Exception e) {
				log.info(result + " stays locked: " + e);
			}
		}
		result.afterLoad();
		if (result instanceof CompanyElement && ((CompanyElement) result).isReadable()) {
			nameIndex.put(((CompanyElement) result).getNameObject(), result.getKey().getChildId());
		}
		return result;
	}

	/** The session's elements as a children source: each read is a request to the server. */
	private final ChildrenSource elementSource = new ChildrenSource() {
		@Override
		public Result getChildren(ElementKey key) throws LoadException {
			try {
				return loadElement(key);
			} catch (ItemException e) {
				throw new LoadException(key, e);
			}
		}

		@Override
		public Result fetchChildren(Request credentials, ElementKey key) throws LoadException {
			Result result = getChildren(key);
			if (credentials != null) {
				try {
					credentials.execute(result);
				} catch (RequestException e) {
					throw new LoadException(key, e);
				}
			}
			return result;
		}

		@Override
		public void fetchChildrenAsync(final Request credentials, final ElementKey key, final ResultCallback listener) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onLoaded(fetchChildren(credentials, key));
					} catch (LoadException e) {
						listener.onFailure(e);
					}
				}
			});
		}

		@Override
		public Result fetchChildrenOpt(Request credentials, ElementKey key, boolean bypassCache) throws LoadException {
			return fetchChildren(credentials, key);
		}

		@Override
		public void addListener(ElementKey key, ChildRevCallback listener) {
			revisionListeners.put(key, listener);
		}
	};

	/** The listeners of children revisions, by the key of the listing. */
	private final Map<ElementKey, ChildRevCallback> revisionListeners = new ConcurrentHashMap<ElementKey, ChildRevCallback>();

	/** What the session's elements are read for; null until the session's account is loaded. */
	private volatile AccountContext context;

	public AccountContext getContext() {
		return context;
	}

	public void setContext(AccountContext context) {
		this.context = context;
	}

	/**
	 * Makes the context the session's elements are read for, in the background: the logged-in
	 * user's account element (type code 1 with the numbers of the user's root, a chosen code) is
	 * loaded, and a writer stores on the server each changed element handed to the context.
	 * Elements loaded from then on get the context. A failure to load the account is logged.
	 */
	public void startContext() {
		if (server() == null) return;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				ChildKey owner = getOwnerKey();
				ElementKey key = new ElementKey(owner, new ChildKey((byte) 1, owner.getServerId(), owner.getId()));
				try {
					BlockingQueue<Result> changes = new LinkedBlockingQueue<Result>();
					setContext(new AccountContext((Account) loadElement(key), executor, changes));
					executor.execute(writer(changes));
					// the account leaves the companies none of its groups belongs to any more
					executor.execute(new CompanyAdminCleanup(fragmentStore));
				} catch (ItemException | ClassCastException e) {
					log.warn("The account " + key + " could not be loaded; its elements are read without it", e);
				}
			}
		});
	}

	/** Stores each changed element taken from changes, until interrupted. */
	private Runnable writer(final BlockingQueue<Result> changes) {
		return new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						Result changed = changes.take();
						try {
							store(changed);
						} catch (ItemException | RuntimeException e) {
							log.warn("Storing " + changed + " failed", e);
						}
					}
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		};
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

	private final CompanyNameIndex nameIndex = new CompanyNameIndex();

	/** The names of the account's companies, with the keys of their elements. */
	public CompanyNameIndex getNameIndex() {
		return nameIndex;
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
			ElementHandler handler = lookup(new ElementKey(root, child));
			// a task listed beside the files carries no file name
			if (!(handler instanceof FileNode)) continue;
			FileNode childNode = (FileNode) handler;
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
