package app.sync;

/**
 * The program's logged-in session.
 */
public final class AppContext {

	private AppContext() {
	}

	/** The session of the logged-in user; null while nobody is logged in. */
	public static AccountRegistry getSession() {
		try {
			return AccountRegistry.getInstance();
		} catch (LocationException e) {
			return null;
		}
	}
}
