package app.sync;

import java.io.File;

/**
 * The program's own configuration: the folders its sync engine keeps its state in and the
 * switches stored with the settings.
 */
public class AppConfig {

	private final AppPaths paths;
	private final AppSettings settings;

	public AppConfig(AppPaths paths, AppSettings settings) {
		this.paths = paths;
		this.settings = settings;
	}

	/** The folder of the syncs' snapshot databases. */
	public File getLocalDir() {
		return paths.getDbDir();
	}

	/** The folder of the sync lists. */
	public File getSyncFolder() {
		return paths.getSyncDir();
	}

	public ConfigOptions getOptions() {
		return settings.getOptions();
	}
}
