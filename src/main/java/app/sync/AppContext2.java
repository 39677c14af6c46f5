package app.sync;

import java.util.concurrent.Executor;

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

	/** The program's worker pool, which runs its background work. */
	default Executor getExecutor() {
		return Scheduler.instance;
	}

	/**
	 * The session of the logged-in account.
	 *
	 * @throws LocationException if no account is logged in
	 */
	default AccountRegistry getSession() {
		return AccountRegistry.getInstance();
	}

	/**
	 * The logged-in account, which transfers act for.
	 *
	 * @throws LocationException if no account is logged in
	 */
	default AccountRegistry getAccount() {
		return getSession();
	}
}
