package app.sync;

/**
 * Where the program finds the transfer engine of the logged-in account: its file system service,
 * with the upload channels and the download scheduler. Set when the account's engine has been
 * built; until then there is none and the getters return null.
 */
public class AppRegistry {

	private static final AppRegistry instance = new AppRegistry();

	private final java.security.SecureRandom random = new java.security.SecureRandom();

	private volatile FileSystemService fileSystem;

	private AppRegistry() {
	}

	public static AppRegistry getInstance() {
		return instance;
	}

	/**
	 * A fresh key for a new root element of the given type (a group, a company): a random number,
	 * with no server id until a server stores the element.
	 */
	public ChildKey newKey(byte type) {
		return new ChildKey(type, 0, random.nextInt() & Integer.MAX_VALUE);
	}

	/**
	 * Installs the account's file system service; null when the account has gone.
	 */
	public void setFileSystem(FileSystemService fileSystem) {
		this.fileSystem = fileSystem;
	}

	public static FileSystemService getFileSystem() {
		return instance.fileSystem;
	}

	/** The services the browser's actions work with: this registry. */
	public static AppRegistry getServices() {
		return instance;
	}

	/** Stores file contents as chunks through the engine's converter (see getLocalInfo). */
	public FileStorage getFileStorage() {
		return new FileStorage(getLocalInfo());
	}

	/** The sync manager of the logged-in session. */
	public SyncManager3 getSyncManager() {
		return AccountRegistry.getInstance().getSyncManager();
	}

	/** The file system service, as the transfer code names it. */
	public static FileSystemService getService() {
		return getFileSystem();
	}

	/** The channels that run the uploads. */
	public ChannelPool getUploadScheduler() {
		FileSystemService service = fileSystem;
		return service == null ? null : service.getChannels();
	}

	public Scheduler2 getDownloadScheduler() {
		FileSystemService service = fileSystem;
		return service == null ? null : service.getScheduler();
	}

	/** Where file contents are read and converted: the registry of the account's engine. */
	public static AppRegistry getStore() {
		return instance;
	}

	/** Makes the transfers file contents are read through; null while there is no engine. */
	public TransferSessionStore getCache() {
		FileSystemService service = fileSystem;
		return service == null ? null : service.getSessionStore();
	}

	/**
	 * The converter of old blobs: the account's engine, which converts content to chunks and
	 * stores them.
	 *
	 * @throws IllegalStateException while there is no engine, or the engine converts nothing
	 */
	public Converter getLocalInfo() {
		FileSystemService service = fileSystem;
		Engine engine = service == null ? null : service.getEngine();
		if (!(engine instanceof Converter)) {
			throw new IllegalStateException("The engine " + engine + " converts no content");
		}
		return (Converter) engine;
	}
}
