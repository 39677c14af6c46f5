package app.sync;

import java.util.concurrent.Executor;

/**
 * The cache of the blobs an engine moves; its work runs on the given executor.
 */
public class BlobCache {

	private final Executor executor;

	public BlobCache(Executor executor) {
		this.executor = executor;
	}
}
