package app.sync;

import com.lanladex.loader2.service.IApplicationInfo;

/**
 * The stored choice of the local data folder, kept in the application properties. A missing or
 * empty value means none is stored.
 */
public class LocalDataPreferences {

	static final String DATA_PATH = "localData.path";
	static final String DEFAULT_DATA_PATH = "localData.defaultPath";

	private final IApplicationInfo info;

	public LocalDataPreferences(IApplicationInfo info) {
		this.info = info;
	}

	/** The chosen folder, or null for the default. */
	public String getDataPath() {
		return value(DATA_PATH);
	}

	/** Stores the chosen folder; null goes back to the default. */
	public void setDataPath(String path) {
		info.saveProperty(DATA_PATH, path == null ? "" : path);
	}

	/** A default folder that the installation sets, or null to use the program's data folder. */
	public String getDefaultDataPath() {
		return value(DEFAULT_DATA_PATH);
	}

	private String value(String name) {
		String value = info.getProperty(name);
		return value == null || value.length() == 0 ? null : value;
	}
}
