/*
 * Process-wide host for the SWT desktop client, reached through one static instance and static
 * helpers. Construction installs image and platform providers, init builds settings and services,
 * registers state handlers, optionally starts device discovery and starts a repeating check, and
 * markReady later sets the flag that isAvailable consults. The main window supplies the Display
 * used by every UI-thread helper; until setMainWindow runs, getDisplay yields null. Exit walks
 * through open-file, pending-operation and incomplete-download confirmations in that order.
 */
package app.sync;

import com.lanladex.loader2.service.IApplicationInfo;
import com.lanladex.roof.client.JavaRoofClientFactory;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppHost implements AppHostProvider {
	/**
	 * Created during class initialisation, so the constructor's provider registration runs as soon
	 * as AppHost is first loaded; the static helpers read this object.
	 */
	private static final AppHost instance = new AppHost();

	static final Logger log = LoggerFactory.getLogger(AppHost.class);

	/**
	 * Built in init; getSettings returns null before that.
	 */
	private ApplicationSettings settings;
	ApplicationServices services;
	
	private ServiceRegistry registry;

	private DialogService mainWindow;
	
	/**
	 * Set only by markReady, while holding this host's monitor.
	 */
	private boolean ready;

	/**
	 * Null before init and whenever the disableDevices property is present.
	 */
	private DevicesContext devices;

	public AppHost() {
		ImageLoader.setProvider(new ImageProvider());
		ImageLoader.setCache(new ImageCache());
		PlatformSupport.setImplementation(new DesktopPlatformSupport());
		ClientSupport.setImplementation(new DesktopClientSupport());
	}

	/**
	 * Resolves through the shared instance's registry and yields null for any key while no
	 * registry has been set.
	 */
	public static <T> T getService(Class<T> key) {
		return instance.registry != null ? instance.registry.lookup(key) : null;
	}

	public void setRegistry(ServiceRegistry registry) {
		this.registry = registry;
	}

	/**
	 * Settings are built before services because ApplicationServices takes them as an argument,
	 * and setHost publishes this host only after both handlers are added.
	 */
	public void init(ApplicationState state, DialogService window, IApplicationInfo appInfo) {
		assert window != null;

		settings = new ApplicationSettings(appInfo);
		services = new ApplicationServices(appInfo, settings);

		state.addHandler(new DefaultStateHandler());
		state.addHandler(new SessionStateHandler());
		ApplicationState.setHost(this);
		if (isDevicesEnabled()) {
			// The client factory is chosen by createRoofClientFactory, so the nativeRoofClient
			// property also decides how devices are reached.
			devices = new DevicesContext(createRoofClientFactory());
			Globals.getInstance().addProxyListener(devices);
		}

		// First run happens at once (delay 0), then every 5 * 1000 = 5,000 ms.
		Scheduler.timer.scheduleRepeated(0, 5*1000, new PeriodicCheck(this));
	}

	public void setMainWindow(DialogService window) {
		assert window != null;
		this.mainWindow = window;
	}
	
	public static DialogService getMainWindow() {
		return getInstance().mainWindow;
	}

	/**
	 * The ready event is posted before ready becomes true, and notifyAll wakes any thread waiting
	 * on this host's monitor.
	 */
	final synchronized void markReady() {
		Globals.getEventBus().post(new ReadyNotifier(this));
		ready = true;
		notifyAll();
	}

	public static boolean isReady() {
		// instance is null only while AppHost's static initialiser is still running.
		return instance != null && instance.ready;
	}

	public static AppHost getInstance() {
		return instance;
	}

	/**
	 * Before the host is ready this reports available unconditionally; afterwards both the
	 * settings and the application state must report available.
	 */
	public boolean isAvailable() {
		if (isReady()) {
			if (getSettings().isAvailable() && ApplicationState.getInstance().isAvailable()) {
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true only when every check passed and the exit was requested; a declined dialog at
	 * any step returns false and nothing exits.
	 */
	public static boolean confirmExit(boolean updateInstall) {
		if (AppHost.canExit()) {
			if (confirmAbandonIncomplete()) {
				Globals.exit(new ExitRequest(updateInstall));
				return true;
			}
		}
		return false;
	}

	/**
	 * Asks first about externally opened files, then about queued transfer operations; for example
	 * 2 open files with the dialog declined returns false without looking at the queue. A
	 * LocationException while reading the queue counts as no pending work.
	 */
	public static boolean canExit() {
		int external = getSettings().getOpenFileCount();
		if (external > 0 && !getMainWindow().confirm(null, Messages3.getString("FacadeApplication.filesopen", external), Messages3.getString("FacadeApplication.external", external))) {
			return false;
		}
		try {
			SessionLoader context = getMainWindow().getCurrentContext();
			int pendingOperations = context.getTransferManager().getQueue().getOperations().count();
			if (pendingOperations > 0) {
				String title = Messages3.getString("FacadeApplication.pendingtitle", pendingOperations);
				String text = Messages3.getString("FacadeApplication.pendingtext", pendingOperations);
				return getMainWindow().confirm(null, title, text);
			}
			return true;
		} catch (LocationException e) {
			return true;
		}
	}

	/**
	 * Collects display names from the router's active downloads; a missing file system or router,
	 * or an empty set, skips the dialog and returns true. Nodes whose lookup throws are skipped.
	 */
	private static boolean confirmAbandonIncomplete() {
		String names = "\n";
		FileSystemService fileSystem = AppRegistry.getFileSystem();
		Router router = fileSystem == null ? null : fileSystem.getRouter();
		Set<DownloadState2> downloads = router == null ? null : router.getActiveDownloads();
		if (downloads != null && !downloads.isEmpty()) {
			int shown = 0;
			collect:
			for (DownloadState2 download : downloads) {
				for (ElementKey node : download.getNodes()) {
					try {
						if (false) {
							throw (ItemException) null;
						}
						String displayName = ((FileNode)AccountRegistry.getInstance().lookup(node)).getDisplayName();
						names += "\n" + displayName;
						// Names are appended for shown 0 through 4; after the fifth name shown++
						// compares 4 > 3, so "..." is appended and both loops stop, leaving at
						// most five names.
						if (shown++ > 3) {
							names += "\n...";
							break collect;
						}
					} catch (ItemException e) {
						// ignore, try next node
					} catch (LocationException e) {
						// ignore, try next node
					}
				}
			}
			// The count in the title is the number of downloads, not the number of names listed.
			String title = Messages3.getString("FacadeApplication.incomplete.title", downloads.size());
			return getMainWindow().confirm(
					null,
					title,
					Messages3.getString("FacadeApplication.S1") + names
							+ Messages3.getString("FacadeApplication.S2"));
		}
		return true;
	}

	public static ApplicationSettings getSettings() {
		return getInstance().settings;
	}

	public static void asyncExec(final Runnable runnable) {
		runOnDisplay(AppHost.getDisplay(), runnable);
	}
	
	/**
	 * Disposed-device and disposed-widget SWTExceptions are swallowed because the target is gone;
	 * any other SWT error is rethrown. A null or disposed display only logs a warning.
	 */
	public static void runOnDisplay(Display display, Runnable runnable) {
		try {
			if (display != null && !display.isDisposed()) {
				display.asyncExec(runnable);
			} else {
				AppHost.log.warn("Display disposed, runnable not running");
			}
		} catch (SWTException e) {
			if (e.code != SWT.ERROR_DEVICE_DISPOSED && e.code != SWT.ERROR_WIDGET_DISPOSED) {
				throw e;
			}
		}
	}
	
	/**
	 * Disposal is checked here and again inside LoggingWidgetRunnable, because the widget can be
	 * disposed between queueing and execution; a null or already disposed widget is dropped
	 * silently.
	 */
	public static void runIfWidgetAlive(Widget widget, Runnable runnable) {
		try {
			if (widget != null && !widget.isDisposed()) {
				Display display = widget.getDisplay();
				if (!display.isDisposed()) {
					display.asyncExec(new LoggingWidgetRunnable(widget, runnable));
				} else {
					AppHost.log.info("Display disposed, runnable not running");
				}
			}
		} catch (SWTException e) {
			if (e.code != SWT.ERROR_DEVICE_DISPOSED && e.code != SWT.ERROR_WIDGET_DISPOSED) {
				throw e;
			}
		}
	}
		
	/**
	 * SWT's timerExec must be called on the UI thread, so off-thread callers first hop there via
	 * DelayedWidgetRunnable, which calls this method again and takes the direct branch; the delay
	 * counts from that hop. DisposeGuardedRunnable rechecks disposal when the timer fires.
	 */
	public static void runDelayed(Widget widget, Runnable runnable, int ms) {
		try {
			if (widget != null && !widget.isDisposed()) {
				if (Thread.currentThread() == widget.getDisplay().getThread()) {
					widget.getDisplay().timerExec(ms, new DisposeGuardedRunnable(widget, runnable));
				} else {
					runIfWidgetAlive(widget, new DelayedWidgetRunnable(widget, runnable, ms));
				}
			}
		} catch (SWTException e) {
			if (e.code != SWT.ERROR_DEVICE_DISPOSED && e.code != SWT.ERROR_WIDGET_DISPOSED) {
				throw e;
			}
		}
	}
	
	public static void syncExec(final Runnable runnable) {
		Display display = AppHost.getDisplay();
		assert display != null : "display == null";
		
		runSync(display, runnable);
	}
	
	/**
	 * On the UI thread the runnable runs inline and its exceptions propagate directly; otherwise
	 * the caller blocks until the display thread has run the wrapper, and rethrow is then invoked
	 * on the calling thread.
	 */
	public static void runSync(Display display, final Runnable runnable) {
		assert display != null : "display == null";

		try {
			if (display.getThread() == Thread.currentThread()) {
				runnable.run();
			} else {
				SyncRunnable waitRunnable = new SyncRunnable(runnable);
				display.syncExec(waitRunnable);
				waitRunnable.rethrow();
			}
		} catch (SWTException e) {
			if (e.code != SWT.ERROR_DEVICE_DISPOSED && e.code != SWT.ERROR_WIDGET_DISPOSED) {
				throw e;
			}
		}
	}
	
	@Override
	public FileNode runOperation(Operation operation) throws CancelException2 {
		OperationMonitor monitor = new OperationMonitor(operation);
		mainWindow.showProgress(monitor);
		monitor.getCompletion().await();
		return monitor.getResult();
	}
	
	public static Display getDisplay() {
		DialogService mainWindow = getMainWindow();
		return mainWindow == null ? null : mainWindow.getDisplay();
	}

	/**
	 * An SWTException while reading the display thread, as a disposed display raises, is taken as
	 * not being on the UI thread.
	 */
	public static boolean isUiThread() {
		try {
			Display display = getDisplay();
			return display != null && display.getThread() == Thread.currentThread();
		} catch (SWTException e) {
			return false;
		}
	}

	@Override
	public ServiceRegistry getRegistry() {
		return registry;
	}
	
	/** The NAS devices found on this network; null when devices are disabled. */
	public DevicesContext getDevices() {
		return devices;
	}

	/**
	 * These switches test only whether the system property is present; its value is ignored.
	 */
	public static boolean isDevicesEnabled() {
		return Globals.properties.getProperty("disableDevices") == null;
	}

	public static boolean isDevMode() {
		return Globals.properties.getProperty("devmode") != null;
	}

	public static boolean isInstaller() {
		return Globals.properties.getProperty("installer") != null;
	}

	/**
	 * The pure Java client is the default; giving nativeRoofClient any value selects the native
	 * one.
	 */
	public static ClientFactory createRoofClientFactory() {
		return Globals.properties.getProperty("nativeRoofClient") == null ? new JavaRoofClientFactory() : new NativeRoofClientFactory();
	}

	/**
	 * Returns null when the current context has no task queue.
	 */
	public BackgroundTask currentSession() {
		TaskQueue queue = getMainWindow().getCurrentContext().getTaskQueue();
		return queue == null ? null : queue.currentSession();
	}

	/**
	 * Shows the welcome tour over the given window, blocking until it closes. Without a window the
	 * tour gets a hidden one of its own, disposed afterwards.
	 */
	public void display(Shell parent) {
		Shell owner = parent != null ? parent : new Shell(Display.getDefault());
		try {
			new WelcomeExperience().show(owner);
		} finally {
			if (parent == null) {
				owner.dispose();
			}
		}
	}

}
