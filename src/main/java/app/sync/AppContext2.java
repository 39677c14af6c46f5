package app.sync;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.Executor;

import com.lanladex.roof.client.discovery.JavaDiscoveryManager;
import com.lanladex.roof.client.discovery.messages.DeviceInfo;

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
	 * The session of the logged-in account, whose sync manager the windows' syncs run on, once
	 * its account element is loaded (waiting up to ten seconds).
	 *
	 * @throws LocationException if no account is logged in
	 * @throws ItemException if the account element can't be loaded
	 */
	default AccountRegistry getUserSession() throws InterruptedException, ItemException {
		AccountRegistry session = getSession();
		session.getFragmentStore().awaitLoadedInterruptibly(10000);
		return session;
	}

	/** This computer as a device: a PC named by its host name, with the id discovery announces. */
	default DeviceInfo getDeviceInfo() {
		String hostName;
		try {
			hostName = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			hostName = "localhost";
		}
		return new DeviceInfo(DeviceType.PC, hostName, JavaDiscoveryManager.getLocalDeviceID());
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
