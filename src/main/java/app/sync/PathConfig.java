package app.sync;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The paths set in the program's config file: basepath (where the program keeps its data) and
 * temppath (its temporary files). Unset paths default to a folder in the user's home and to the
 * system's temporary directory.
 */
public class PathConfig {

	public static final String BASE_PATH = "basepath";
	public static final String TEMP_PATH = "temppath";

	private final File userHome;
	private final File basePath;
	private final File tempPath;

	public PathConfig(Properties config) {
		this.userHome = new File(System.getProperty("user.home"));
		String base = config.getProperty(BASE_PATH);
		this.basePath = base != null && !base.trim().isEmpty() ? new File(base.trim()).getAbsoluteFile()
				: new File(userHome, ".lanladex");
		String temp = config.getProperty(TEMP_PATH);
		this.tempPath = temp != null && !temp.trim().isEmpty() ? new File(temp.trim()).getAbsoluteFile()
				: new File(System.getProperty("java.io.tmpdir"), "lanladex-" + System.getProperty("user.name"));
	}

	/** Reads the config file; a missing file leaves every path at its default. */
	public static PathConfig load(File configFile) throws IOException {
		Properties config = new Properties();
		if (configFile.isFile()) {
			try (InputStream in = new FileInputStream(configFile)) {
				config.load(in);
			}
		}
		return new PathConfig(config);
	}

	public File getBasePath() {
		return basePath;
	}

	public File getUserHome() {
		return userHome;
	}

	public File getTempPath() {
		return tempPath;
	}
}
