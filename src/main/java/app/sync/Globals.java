package app.sync;

import com.lanladex.loader2.service.IApplicationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * What the whole program shares: its start switches, the loader's application info, the parts
 * told when the program shuts down, the tasks that run once it is ready, and the way out.
 */
public class Globals {

	private static final Logger log = LoggerFactory.getLogger(Globals.class);

	private static final Globals instance = new Globals();

	/**
	 * The start switches, given as -Dname[=value] on the command line. Most are read only for
	 * whether they are present.
	 */
	public static final Properties properties = new Properties();

	/** The loader's application info; null until the start sets it. */
	public static volatile IApplicationInfo applicationInfo;

	/** The application info as the proxy settings read it. */
	public static volatile IApplicationInfo config;

	public static volatile IApplicationInfo preferences;

	public static volatile IApplicationInfo proxyAddress;

	/** What the blob caches made outside a session run their work on: the program's worker pool. */
	public static final Executor cacheFolder = Scheduler.instance;

	private static final List<ProxyListener> proxyListeners = new CopyOnWriteArrayList<ProxyListener>();

	private final List<Runnable> startupTasks = new ArrayList<Runnable>();

	private boolean ready;

	private boolean exiting;

	static {
		properties.putAll(System.getProperties());
		EventBus.subscribe(ReadyNotifier.class, new Consumer<ReadyNotifier>() {
			@Override
			public void accept(ReadyNotifier event) {
				instance.onReady();
			}
		});
	}

	private Globals() {
	}

	public static Globals getInstance() {
		return instance;
	}

	public static Globals get() {
		return instance;
	}

	/**
	 * Sets the loader's application info, which the proxy settings and the shared connection read.
	 */
	public static void setApplicationInfo(IApplicationInfo info) {
		applicationInfo = info;
		config = info;
		preferences = info;
		proxyAddress = info;
	}

	/**
	 * Reads the start switches again from the system properties.
	 */
	public void refresh() {
		properties.putAll(System.getProperties());
	}

	/** Where ready events and the like are posted. */
	public static EventBus getEventBus() {
		return EventBus.instance;
	}

	public static List<ProxyListener> getProxyListeners() {
		return proxyListeners;
	}

	public void addProxyListener(ProxyListener listener) {
		proxyListeners.add(listener);
	}

	public void addListener(ProxyListener listener) {
		addProxyListener(listener);
	}

	/**
	 * The task runs on a worker thread once the program is ready; at once when it is ready already.
	 */
	public void addStartupTask(Runnable task) {
		synchronized (this) {
			if (!ready) {
				startupTasks.add(task);
				return;
			}
		}
		Scheduler.instance.execute(task);
	}

	/** True once the host has posted that it is ready. */
	public static boolean isReady() {
		synchronized (instance) {
			return instance.ready;
		}
	}

	private void onReady() {
		List<Runnable> tasks;
		synchronized (this) {
			ready = true;
			tasks = new ArrayList<Runnable>(startupTasks);
			startupTasks.clear();
		}
		for (Runnable task : tasks) {
			Scheduler.instance.execute(task);
		}
	}

	/**
	 * Ends the program: the parts listening for the shutdown are told, the main window's display is
	 * closed, which ends the event loop, and for an update install the program starts again so that
	 * the loader installs the update it has fetched. Only the first call acts.
	 */
	public static void exit(ExitRequest request) {
		synchronized (instance) {
			if (instance.exiting) {
				return;
			}
			instance.exiting = true;
		}
		log.info("Exiting" + (request.isUpdateInstall() ? " to install the update" : ""));
		ProtocolException3 reason = new ProtocolException3("Program exits");
		for (ProxyListener listener : proxyListeners) {
			try {
				listener.onShutdown(reason);
			} catch (RuntimeException e) {
				log.warn("Shutdown of " + listener + " failed", e);
			}
		}
		if (request.isUpdateInstall()) {
			startAgain();
		}
		final Display display = AppHost.getDisplay();
		if (display != null) {
			AppHost.runOnDisplay(display, new Runnable() {
				@Override
				public void run() {
					if (!display.isDisposed()) {
						display.dispose();
					}
				}
			});
		}
	}

	/**
	 * Starts the program again with the command line it was started with.
	 */
	private static void startAgain() {
		ProcessHandle.Info info = ProcessHandle.current().info();
		if (!info.command().isPresent()) {
			log.warn("Command line unknown; the update is installed at the next start");
			return;
		}
		List<String> command = new ArrayList<String>();
		command.add(info.command().get());
		if (info.arguments().isPresent()) {
			for (String argument : info.arguments().get()) {
				command.add(argument);
			}
		}
		try {
			new ProcessBuilder(command).inheritIO().start();
		} catch (java.io.IOException e) {
			log.warn("Could not start again; the update is installed at the next start", e);
		}
	}
}
