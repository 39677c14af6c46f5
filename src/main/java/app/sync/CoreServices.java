package app.sync;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The services the whole program shares, whoever is logged in: the download cache, kept in the
 * folder "cache" under the base path.
 */
public final class CoreServices {

	private static CoreServices instance;

	private final DownloadCache downloadCache;

	private CoreServices(DownloadCache downloadCache) {
		this.downloadCache = downloadCache;
	}

	/**
	 * Opens the services on first use, once the program's context is set up.
	 *
	 * @throws IllegalStateException before the program's context is set up
	 * @throws UncheckedIOException when the download cache cannot be opened
	 */
	public static synchronized CoreServices getInstance() {
		if (instance == null) {
			File folder = new File(AppContext3.get().getPaths().getPathConfig().getBasePath(), "cache");
			folder.mkdirs();
			try {
				instance = new CoreServices(new DownloadCache(folder));
			} catch (IOException e) {
				throw new UncheckedIOException("Could not open the download cache in " + folder.getAbsolutePath(), e);
			}
		}
		return instance;
	}

	public DownloadCache getDownloadCache() {
		return downloadCache;
	}
}
