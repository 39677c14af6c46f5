package app.sync;

/**
 * The operating system this program runs on, as the JVM reports it.
 */
public class OS {

	private final String name;
	private final String version;

	public OS() {
		this(System.getProperty("os.name", ""), System.getProperty("os.version", ""));
	}

	OS(String name, String version) {
		this.name = name;
		this.version = version;
	}

	/** Windows 2000 is Windows NT 5.0. */
	public boolean isWindows2000() {
		return name.startsWith("Windows") && (name.equals("Windows 2000") || version.equals("5.0"));
	}
}
