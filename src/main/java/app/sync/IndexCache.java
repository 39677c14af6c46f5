package app.sync;

import java.nio.ByteBuffer;

/**
 * Where the local name index of a folder is kept: under the folder's index key, on the platform
 * that provides the local storage.
 */
public class IndexCache {

	private final ServiceProvider platform;
	private final ElementKey indexKey;

	public IndexCache(final ServiceProvider platform, final ElementKey indexKey) {
		this.platform = platform;
		this.indexKey = indexKey;
	}

	public void toBytes(final ByteBuffer buffer) {
		indexKey.toBytes(buffer);
	}

	/** Reads what toBytes wrote; the platform is the current one. */
	public static IndexCache fromBytes(final ByteBuffer buffer) {
		return new IndexCache(ProviderFactory.getPlatformProvider(), ElementKey.read(buffer));
	}

	@Override
	public String toString() {
		return "IndexCache " + indexKey + " on " + platform;
	}
}
