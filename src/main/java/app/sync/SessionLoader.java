package app.sync;

import java.util.List;

/**
 * The context of the logged-in session that the windows work in: made at login, it sets itself as
 * the context of the window service. It holds the session, its transfers, and the
 * in-app notices fetched for the session with the time they were fetched.
 */
public class SessionLoader {

	private final Session2 session;

	private final DialogService context;

	private volatile List<OperationMessage> cachedMessages;

	private volatile long lastUpdate;

	private final TaskQueue taskQueue = new TaskQueue();

	/** The session's backup and sync tasks, run from the login until this context ends. */
	private final SyncManager3 tasks;

	/** The session's syncs of device folders with local folders, run from the login until this context ends. */
	private final SyncManager2 deviceSyncs;

	/** The account's uploads and downloads; a failed upload is shown through the window service. */
	private final FileSystemService transfers;

	/** Finds users by their names (their keys kept in the Users store of the db folder); made on first use. */
	private SessionManager users;

	/** How long a user's key found by name is trusted before it is looked up again: a day. */
	private static final long USER_KEY_AGE = 24 * 60 * 60 * 1000L;

	/**
	 * Starts the session's engine: the manager of its backup and sync tasks becomes the account's
	 * target and its first scan is scheduled.
	 *
	 * @throws LocationException while the account's registry is not set up
	 */
	public SessionLoader(Session2 session, DialogService context) {
		this.session = session;
		this.context = context;
		AccountRegistry registry = session.getRepository();
		tasks = new SyncManager3(registry, new TaskLocations(registry, registry.getDevices()), new TaskListeners());
		registry.setTarget(tasks);
		registry.startContext();
		tasks.scheduleInitialSync();
		deviceSyncs = new SyncManager2(registry, registry.getDevices());
		transfers = new FileSystemService(new ServerInfo(dataServer(), null, Services.getTrafficStats().getMonitor()),
				new UploadFailureHandler(context, registry.getFragmentStore().getClientConfig()), AppContext3.getInstance());
		AppRegistry.getInstance().setFileSystem(transfers);
		context.setContext(this);
	}

	/**
	 * The first data server of the settings (serverAddresses.DATAPROXY); null when none is set. No
	 * content server channels are made: the engine reads through the data server
	 * (Debug.useContentServer is off).
	 */
	private static ServerAddress dataServer() {
		ServerAddress[] servers = new ServerAddressStore(Globals.applicationInfo).getAddresses(ServiceType.DATAPROXY);
		return servers.length == 0 ? null : servers[0];
	}

	public Session2 getSession() {
		return session;
	}

	/**
	 * The elements of the logged-in account.
	 *
	 * @throws LocationException while the account's registry is not set up
	 */
	public AccountRegistry getRepository() {
		return session.getRepository();
	}

	/**
	 * The registry of the account's elements, to look them up by key.
	 *
	 * @throws LocationException while the account's registry is not set up
	 */
	public AccountRegistry getAccountRegistry() {
		return session.getRepository();
	}

	/** Runs the session's background work, at once or after a delay. */
	public Scheduler getExecutor() {
		return Scheduler.instance;
	}

	/**
	 * The account's files, found by their paths.
	 *
	 * @throws LocationException while the account's registry is not set up
	 */
	public AccountRegistry getFileSystem() {
		return session.getRepository();
	}

	/**
	 * The transfers of the session: those of the account's transfer engine.
	 *
	 * @throws LocationException while the account has no transfer engine, so nothing is pending
	 */
	public TransferManager getTransferManager() {
		FileSystemService engine = AppRegistry.getFileSystem();
		if (engine == null) {
			throw new LocationException();
		}
		return new TransferManager(engine.getRouter());
	}

	/**
	 * Ends this context and stops the session's tasks; with dropContext set, the window service
	 * no longer works in it and refreshes what showed it.
	 */
	public void dispose(boolean dropContext) {
		synchronized (this) {
			if (users != null) {
				users.dispose();
			}
		}
		tasks.dispose();
		deviceSyncs.dispose();
		transfers.onShutdown(null);
		AppRegistry.getInstance().setFileSystem(null);
		if (dropContext) {
			context.refreshViews();
		}
	}

	/** Resolves the names of users to their keys for the session; made on first use. */
	public synchronized SessionManager getUsers() {
		if (users == null) {
			users = new SessionManager(getExecutor(), new CacheConfig(USER_KEY_AGE), AppContext3.get().getPaths().getDbDir());
		}
		return users;
	}

	/** The notices fetched last; null before the first fetch. */
	public List<OperationMessage> getCachedMessages() {
		return cachedMessages;
	}

	/**
	 * Keeps the notices just fetched and notes the time of the fetch.
	 */
	public void setCachedMessages(List<OperationMessage> messages) {
		cachedMessages = messages;
		lastUpdate = Clock.milliTime();
	}

	/** When the notices were fetched last (Clock.milliTime); 0 before the first fetch. */
	public long getLastUpdate() {
		return lastUpdate;
	}

	/** The queue of the session's pool tasks. */
	public TaskQueue getTaskQueue() {
		return taskQueue;
	}
}
