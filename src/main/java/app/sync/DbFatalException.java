package app.sync;

import java.io.File;

/**
 * A database file of the local store is not one the store can read at all.
 */
public class DbFatalException extends Exception {

	public DbFatalException(final String message, final File file) {
		super(message + ": " + file);
	}
}
