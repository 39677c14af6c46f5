package app.sync;

import com.lanladex.loader2.service.IApplicationInfo;

/**
 * The program's services while it runs: its database records, its session state and the
 * settings, folders and configuration kept there.
 */
public interface AppContext2 {

	Repository getRepository();

	SessionStore getStore();

	/** Writes the records to the database. */
	void save();

	IApplicationInfo getApplicationInfo();

	default AppSettings getSettings() {
		return getStore().getSettings();
	}

	default AppPaths getPaths() {
		return getStore().getPaths();
	}

	default AppPaths getEnvironment() {
		return getStore().getPaths();
	}

	default AppConfig getConfig() {
		return getStore().getConfig();
	}
}
