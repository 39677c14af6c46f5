package app.sync;

/**
 * The platform services of the program, with one implementation installed at start.
 */
public abstract class PlatformSupport {

	private static PlatformSupport implementation;

	public static void setImplementation(PlatformSupport support) {
		implementation = support;
	}
}
