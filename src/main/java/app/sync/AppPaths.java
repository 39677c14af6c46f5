package app.sync;

import java.io.File;

/**
 * The program's folders, all under the configured base path. Each getter creates its folder when
 * it is missing.
 */
public class AppPaths {

	private final PathConfig pathConfig;

	public AppPaths(PathConfig pathConfig) {
		this.pathConfig = pathConfig;
	}

	public PathConfig getPathConfig() {
		return pathConfig;
	}

	private File dir(String name) {
		File dir = new File(pathConfig.getBasePath(), name);
		dir.mkdirs();
		return dir;
	}

	/** The default folder for the local copies of the user's data. */
	public File getDataDir() {
		return dir("data");
	}

	public File getDataDirectory() {
		return getDataDir();
	}

	public File getLogDir() {
		return dir("logs");
	}

	public File getLogDirectory() {
		return getLogDir();
	}

	/** Holds the lists of the syncs set up on this machine. */
	public File getSyncDir() {
		return dir("sync");
	}

	/** Holds the snapshot databases of the syncs. */
	public File getDbDir() {
		return dir("db");
	}

	public File getTempDir() throws TempDirException {
		File dir = pathConfig.getTempPath();
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new TempDirException("Could not create temp directory " + dir.getAbsolutePath());
		}
		if (!dir.canWrite()) {
			throw new TempDirException("Temp directory " + dir.getAbsolutePath() + " is not writable");
		}
		return dir;
	}
}
