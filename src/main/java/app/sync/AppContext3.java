package app.sync;

/**
 * Holds the program's context once its start has set it up. Until then isInitialized() is false
 * and get() fails.
 */
public final class AppContext3 {

	private static volatile AppContext3 current;

	private final AppContext2 services;

	private final StateManager stateManager = new StateManager();

	private AppContext3(AppContext2 services) {
		this.services = services;
	}

	/** Makes the given services the program's context. */
	public static AppContext3 initialize(AppContext2 services) {
		AppContext3 context = new AppContext3(services);
		current = context;
		return context;
	}

	public static boolean isInitialized() {
		return current != null;
	}

	/**
	 * @throws IllegalStateException if the context is not set up yet
	 */
	public static AppContext3 get() {
		AppContext3 context = current;
		if (context == null) throw new IllegalStateException("The application context is not initialized");
		return context;
	}

	/** The program's services. */
	public static AppContext2 getInstance() {
		return get().services;
	}

	public SessionStore getSession() {
		return services.getStore();
	}

	public AppPaths getPaths() {
		return services.getPaths();
	}

	/** What the user has seen of the browsed items. */
	public StateManager getStateManager() {
		return stateManager;
	}
}
