package app.sync;

import java.io.IOException;

/**
 * No connection to the server could be made.
 */
public class ConnectionFailedException extends IOException {

	public ConnectionFailedException(String message) {
		super(message);
	}
}
