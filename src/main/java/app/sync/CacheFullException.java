package app.sync;

import java.io.IOException;

/**
 * A cache has no room left for the blocks to store.
 */
public class CacheFullException extends IOException {

	public CacheFullException(String message) {
		super(message);
	}
}
