package app.sync;

import java.io.File;

/**
 * The configuration a session of the program opens with: its configured paths.
 */
public class SessionConfig {

	private final PathConfig pathConfig;

	public SessionConfig(PathConfig pathConfig) {
		this.pathConfig = pathConfig;
	}

	public PathConfig getPathConfig() {
		return pathConfig;
	}

	/** The folder of the program's database, the configured base path. */
	public File getBasePath() {
		return pathConfig.getBasePath();
	}
}
