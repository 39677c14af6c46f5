package app.sync;

/**
 * The client services of the program, with one implementation installed at start.
 */
public abstract class ClientSupport {

	private static ClientSupport implementation;

	public static void setImplementation(ClientSupport support) {
		implementation = support;
	}
}
