/*
 * Sets up and runs the transfer services of a session. The constructor builds the engine, session
 * store, router, channel pool and scheduler, and registers the instance as a proxy listener and as
 * a startup task. run then starts the scheduler, the channel pool and the upload pipeline, and
 * onShutdown stops them. The content request handler is built lazily once, under a lock shared by
 * all instances. Transfer events for elements of type 18 are passed to the handlers of their
 * transfer group.
 */
package app.sync;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ConnectException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileSystemService implements Runnable, ProxyListener {
	
	private static final Logger log = LoggerFactory.getLogger(FileSystemService.class);
	/**
	 * Static, so it guards fileSystem creation across every instance.
	 */
	private static final Object lock = new Object();
	
	/**
	 * Decides which kind of scheduler each new instance builds.
	 */
	public static ChildKey defaultTarget = null;

	private final TransferSessionStore sessionStore;

	private final Scheduler2 scheduler;
	
	private final Router router;

	private final Engine engine;

	private ChannelPool channels;

	private final TransferEventBus eventBus = new TransferEventBus();

	private ListenerList<JobListener> listeners;

	private final ServerInfo serverInfo;
	
	private ContentRequestHandler fileSystem;

	private SyncClient uploadService;

	private PieceUploader uploads;

	public FileSystemService(ServerInfo serverInfo, JobErrorListener errorListener, AppContext2 context) {
		engine = new DefaultEngine(context.getSettings().getStorage(), SharedProxy.getInstance(), new BlobCache(context.getExecutor()), context.getAccount().getCredentials(), context.getSettings().getNetwork().getOptions(), context.getExecutor());
		// Initialized before the server address is set and before the session store and channel
		// pool, which are given this engine.
		engine.initialize();
		engine.setServerAddress(serverInfo.getServerAddress());
		sessionStore = new TransferSessionStore(context.getAccount(), engine);
		router = new Router(errorListener);
		channels = new ChannelPool(errorListener, sessionStore, engine);
		listeners = new ListenerList();
		this.serverInfo = serverInfo;
		if (defaultTarget == null) {
			// No default target gives the transfer scheduler with its rate limiter; a set one
			// gives the upload scheduler with its own factory.
			scheduler = new Scheduler2(engine, 5, new TransferFactory(serverInfo.getStatistics(), engine.getRateLimiter()));
		} else {
			scheduler = new Scheduler2(engine, 12, new UploadFactory(context.getSettings().getStorage()));
		}
		EventHub.getInstance().register(new UploadsInfoPanel(this));
		// Registration comes last, after all final fields are set; run and onShutdown are invoked
		// through these hooks.
		Globals.getInstance().addProxyListener((ProxyListener) this);
		Globals.getInstance().addStartupTask((Runnable) this);
	}
	
	public Engine getEngine() {
		return engine;
	}
	
	@Override
	public void run() {
		
		scheduler.init();
		
		// ensureFileSystem here creates the content handler if no caller has done so yet.
		channels.start(eventBus.getQueue(), ensureFileSystem(), AppContext3.getInstance().getSession().getIdentity());
		
		engine.setRouter(router);
		
		startUploads(AppContext3.getInstance().getSession().getIdentity());
	}

	/**
	 * The session's upload queue: pieces waiting in the upload cache go on to the upload service,
	 * over a connection of its own; the service's block list of the session's upload (numbered by
	 * the session's identity) puts back the cached pieces it still waits for.
	 */
	private void startUploads(ChildKey identity) {
		File folder = new File(AppContext3.get().getPaths().getPathConfig().getBasePath(), "upload");
		folder.mkdirs();
		UploadCache uploadCache = new UploadCache();
		// The service starts online when no proxy is configured or the proxy reports being online.
		uploadService = new SyncClient(new ProxySettings(Globals.proxyAddress), "upload service",
				Globals.proxyAddress == null || Globals.proxyAddress.isOnline());
		try {
			uploads = new PieceUploader(folder, log, new DownloadCache(folder), new StorageUploader(uploadService), uploadCache);
			uploadService.start();
		} catch (IOException e) {
			// An unopenable upload cache stops startup with an unchecked error, since run cannot
			// throw checked ones.
			throw new UncheckedIOException("Could not open the upload cache in " + folder.getAbsolutePath(), e);
		}
		// The handler is attached and the channel pool handed the uploader before uploads.start.
		new UploadRequestHandler(uploadCache, new UploadDispatcher(uploadService), new UploadSession(identity.toLong())).attachQueue(uploads);
		channels.holdUploads(uploads);
		uploads.start();
	}

	public Scheduler2 getScheduler() {
		return scheduler;
	}

	public ChannelPool getChannels() {
		return channels;
	}

 
	public Router getRouter() {
		return router;
	}
	

	@Override
	public synchronized void onShutdown(ProtocolException3 e) {
		// uploads stays null if run never reached startUploads, so the upload pieces are stopped
		// only when present; the engine is disposed last, after everything that uses it.
		scheduler.shutDown();
		channels.shutDown();
		sessionStore.shutdown();
		if (uploads != null) {
			uploads.shutdown();
			uploadService.close();
		}
		engine.dispose();
	}

	public ContentRequestHandler getFileSystem() {
		return ensureFileSystem();
	}
	
	public ContentRequestHandler ensureFileSystem() {
		initFileSystem();
		return fileSystem;
	}
	
	private void initFileSystem() {
		synchronized(lock) {
			// Both getFileSystem and ensureFileSystem pass through here; after the first success
			// this returns at once.
			if (fileSystem != null) return;
			ContentRequestHandler remoteFileSystem = new ContentRequestHandler(new ProxySettings(Globals.proxyAddress)); 
			if (Debug.useContentServer) {
				// retry until the content server can be reached
				while (fileSystem == null) {
					try {
						fileSystem = new ContentServer(
							serverInfo.getChannelFactory().openChannel(MessageType.ONECHUNKDATA), 
							remoteFileSystem
						);
					} catch (ConnectException e) {
						// A refused connection is logged and the loop tries again right away, with
						// no delay or limit.
						log.warn("", e);
					} catch (InterruptedException e) {
						// The interrupt flag is restored before leaving, and fileSystem stays
						// null, so a later call tries again.
						Thread.currentThread().interrupt();
						throw new RuntimeException(e);
					}
				}
			} else {
				fileSystem = remoteFileSystem;
			}
			

		}
	}



	public TransferGroup lookupTransfer(ChildKey ref) {
		return getRouter().getGroup(ref);
	}

	
	/**
	 * Only elements of type 18 are dispatched.
	 * @param ref
	 */
	public void dispatchTransferEvent(ChildKey ref) {
		if (ref.getElementType() == 18) {
			dispatchToHandlers(ref);
		}
	}

	private void dispatchToHandlers(ChildKey ref) {
		if (ref.getElementType() == 18) {
			// Looks the group up through the registry's service router rather than this instance's
			// router field; no group means nothing to notify.
			TransferGroup group = AppRegistry.getService().getRouter().getGroup(ref);
			if (group == null) return;
			for (DownloadState2 handler : group.getHandlers()) {
				handler.onChildChanged(ref);
			}
		} else {
			// Reached only with assertions enabled and an element type other than 18.
			assert false : ref;
		}
	}
	
	public TransferEventBus getEventBus() {
		return eventBus;
	}
	
	public BaseTransfer createSession(Node2 proxyGroup) {
		return sessionStore.createTransfer(proxyGroup);
	}

	public TransferSessionStore getSessionStore() {
		return sessionStore;
	}

	public void addListener(JobListener listener) {
		listeners.add(listener);
	}

	public ListenerList<JobListener> getListeners() {
		return listeners;
	}

	public void notifyListeners(ElementKey[] oldPath, Node2 proxyGroup) {
		// Each listener gets one notification carrying the old path and the new proxy group.
		listeners.fireEvent(new PathChangeNotification(this, oldPath, proxyGroup));
	}

}
