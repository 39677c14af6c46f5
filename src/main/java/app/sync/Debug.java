package app.sync;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Development switches, read once from system properties named app.sync.NAME (for example
 * -Dapp.sync.debug=true). All are off unless set.
 * <p>
 * The files name the main debug switch in several ways (isDebug, enabled, ENABLED, isEnabled(),
 * isDebugBuild(), and, where it keeps the native libraries from being loaded, disabled, loaded,
 * nativeDisabled and nativeLoadDisabled); they are all the one app.sync.debug switch. A debug
 * build uses shorter intervals and smaller buffers and loads no native library itself.
 */
public final class Debug {
	private static final Logger log = LoggerFactory.getLogger(Debug.class);

	public static final boolean isDebug = flag("debug");

	public static final boolean enabled = isDebug;

	public static final boolean ENABLED = isDebug;

	public static final boolean disabled = isDebug;

	public static final boolean loaded = isDebug;

	public static final boolean nativeDisabled = isDebug;

	public static final boolean nativeLoadDisabled = isDebug;

	/** Extra diagnostics on the console and in the log. */
	public static final boolean verbose = flag("verbose");

	/** Leaves out the most frequent debug log lines. */
	public static final boolean QUIET = flag("quiet");

	/** Running from a development setup: message keys instead of texts, faster meters. */
	public static final boolean devMode = flag("devMode");

	/** A release build; turns off the development message handling of devMode. */
	public static final boolean releaseMode = flag("releaseMode");

	/** Logs every missing message of the default language. */
	public static final boolean logMissing = flag("logMissing");

	/** Keeps the in-memory caches small. */
	public static final boolean lowMemory = flag("lowMemory");

	/** Folders keep their children in directory nodes. */
	public static final boolean dirNodesEnabled = flag("dirNodesEnabled");

	/** Connects without the proxy settings. */
	public static final boolean proxyDisabled = flag("proxyDisabled");

	/** Downloads go through the content server, which is waited for until it can be reached. */
	public static final boolean useContentServer = flag("useContentServer");

	private static final boolean preemption = flag("preemption");

	/**
	 * True on an Android (Dalvik or ART) virtual machine.
	 */
	public static final boolean isAndroid = String.valueOf(System.getProperty("java.vm.vendor"))
			.contains("Android") || "Dalvik".equals(System.getProperty("java.vm.name"));

	private Debug() {
	}

	private static boolean flag(String name) {
		return Boolean.getBoolean("app.sync." + name);
	}

	public static boolean isEnabled() {
		return isDebug;
	}

	public static boolean isDebugBuild() {
		return isDebug;
	}

	public static boolean isVerbose() {
		return verbose;
	}

	/**
	 * Whether a transfer queue worker may give up its job for a more urgent one.
	 */
	public static boolean isPreemptionEnabled() {
		return preemption;
	}

	/**
	 * Writes the stack of every live thread to the log, for a transfer that stopped making
	 * progress.
	 */
	public static void dump() {
		StringBuilder out = new StringBuilder("Thread dump:");
		for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
			Thread thread = entry.getKey();
			out.append("\n\"").append(thread.getName()).append("\" ").append(thread.getState());
			for (StackTraceElement element : entry.getValue()) {
				out.append("\n\tat ").append(element);
			}
		}
		log.info(out.toString());
	}

	/**
	 * Records that a piece transfer was aborted; in verbose mode the log gets the caller's stack.
	 */
	public static void reportAbort() {
		if (verbose) {
			log.info("transfer aborted", new Throwable("abort reported here"));
		} else {
			log.debug("transfer aborted");
		}
	}
}
