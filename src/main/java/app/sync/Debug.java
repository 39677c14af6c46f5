package app.sync;

/**
 * Build switches of the device library, read once from system properties. The switch names differ
 * between the files that read them, but they all mean the same: a debug build, which uses smaller
 * read sizes and does not load the native libraries itself (set -Dapp.sync.debug=true).
 */
public final class Debug {

	public static final boolean isDebug = Boolean.getBoolean("app.sync.debug");

	public static final boolean enabled = isDebug;

	public static final boolean disabled = isDebug;

	public static final boolean loaded = isDebug;

	public static final boolean nativeDisabled = isDebug;

	public static final boolean nativeLoadDisabled = isDebug;

	/**
	 * True on an Android (Dalvik or ART) virtual machine.
	 */
	public static final boolean isAndroid = String.valueOf(System.getProperty("java.vm.vendor"))
			.contains("Android") || "Dalvik".equals(System.getProperty("java.vm.name"));

	private Debug() {
	}
}
