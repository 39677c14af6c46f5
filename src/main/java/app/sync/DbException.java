package app.sync;

import java.io.File;

/**
 * A database file of the local store holds damaged data.
 */
public class DbException extends Exception {

	public DbException(final String message, final File file, final Throwable cause) {
		super(message + ": " + file, cause);
	}
}
