package app.sync;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The settings of one account on this machine, kept in a properties file: the tray options (keep
 * running when the last window closes), the UI settings (sharing entry, still-running hint) and the
 * privacy preferences (hidden groups in searches).
 * A change is written to the file at once.
 */
public class AccountSettings {

	private static final Logger log = LoggerFactory.getLogger(AccountSettings.class);

	static final String KEEP_RUNNING = "tray.keepRunning";
	static final String SHARING_ENABLED = "ui.sharingEnabled";
	static final String STILL_RUNNING_HINT_HIDDEN = "ui.stillRunningHintHidden";
	static final String SHOW_HIDDEN = "privacy.showHidden";
	static final String ACTIVE = "browser.active";
	static final String BLOBS_CONVERTED = "account.blobsConverted";
	static final String SHOW_EXPIRED_ITEMS = "ui.showExpiredItems";
	static final String PROTOCOL = "mail.protocol";
	static final String NOTIFY_FRIENDS = "notify.friends";
	static final String NOTIFY_GROUPS = "notify.groups";
	static final String NOTIFY_FILTER = "notify.filter.";

	private final File file;

	private final Properties properties = new Properties();

	private final SystemSettings systemSettings = new SystemSettings();

	private final UiSettings uiSettings = new UiSettings();

	private final Preferences prefs = new Preferences();

	/**
	 * Reads the file; a missing file leaves every setting at its default.
	 */
	public AccountSettings(File file) throws IOException {
		this.file = file;
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			}
		}
	}

	/**
	 * Whether the browser's folder trees read their listings from the server each time instead of
	 * the cache; off by default.
	 */
	public boolean isActive() {
		return get(ACTIVE, false);
	}

	public SystemSettings getSystemSettings() {
		return systemSettings;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Preferences getPrefs() {
		return prefs;
	}

	/** The account's preferences, as getPrefs gives them. */
	public Preferences getPreferences() {
		return prefs;
	}

	/** Writes the notification flags to the file. */
	public void saveNotificationSettings(NotificationSettings settings) throws IOException {
		put(NOTIFY_FRIENDS, settings.getFriendsFlag());
		put(NOTIFY_GROUPS, settings.getGroupsFlag());
		write();
	}

	/**
	 * The filter of a notification kind as the file keeps it: "on" or "off", then "all" or the
	 * chosen ids, separated by ";". Off with nothing chosen when the file holds none.
	 */
	public synchronized NotificationFilter getNotificationFilter(NotificationType type) {
		NotificationFilter filter = new NotificationFilter();
		String[] parts = properties.getProperty(NOTIFY_FILTER + type.name(), "off;").split(";", -1);
		filter.setEnabled("on".equals(parts[0]));
		List<ChildKey> ids = new ArrayList<ChildKey>();
		boolean all = false;
		for (int i = 1; i < parts.length; i++) {
			if ("all".equals(parts[i])) {
				all = true;
			} else if (!parts[i].isEmpty()) {
				ids.add(ChildKey.parse(parts[i]));
			}
		}
		filter.setSelection(ids, all);
		return filter;
	}

	/** Writes the filters of the notification kinds to the file. */
	public synchronized void saveNotificationFilters(Map<NotificationType, NotificationFilter> filters) throws IOException {
		for (Map.Entry<NotificationType, NotificationFilter> entry : filters.entrySet()) {
			properties.setProperty(NOTIFY_FILTER + entry.getKey().name(), entry.getValue().toString());
		}
		write();
	}

	private synchronized void put(String key, Boolean value) {
		if (value == null) {
			properties.remove(key);
		} else {
			properties.setProperty(key, value.toString());
		}
	}

	/** The scheme of the web links in mails the server sends for the account; https by default. */
	public synchronized String getProtocol() {
		return properties.getProperty(PROTOCOL, "https");
	}

	/**
	 * Notes that the account's files were all converted to blobs.
	 *
	 * @throws IOException if the file could not be written
	 */
	public synchronized void markBlobsConverted() throws IOException {
		properties.setProperty(BLOBS_CONVERTED, Boolean.toString(true));
		write();
	}

	private synchronized boolean get(String key, boolean defaultValue) {
		String value = properties.getProperty(key);
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}

	private synchronized void set(String key, boolean value) {
		properties.setProperty(key, Boolean.toString(value));
		try {
			write();
		} catch (IOException e) {
			log.error("Could not save the account settings to " + file, e);
		}
	}

	private synchronized void write() throws IOException {
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, "account settings");
		}
	}

	/** The settings of the program's place in the system. */
	public class SystemSettings {

		public TrayOptions getTrayOptions() {
			return trayOptions;
		}

		private final TrayOptions trayOptions = new TrayOptions();
	}

	/** How the program behaves in the system tray. */
	public class TrayOptions {

		/** Whether the program stays in the tray when its last window closes; on by default. */
		public boolean isKeepRunning() {
			return get(KEEP_RUNNING, true);
		}
	}

	/** The account's settings of the windows and menus. */
	public class UiSettings {

		/** Whether the tray offers the sharing entry; off by default. */
		public boolean isSharingEnabled() {
			return get(SHARING_ENABLED, false);
		}

		public boolean isStillRunningHintHidden() {
			return get(STILL_RUNNING_HINT_HIDDEN, false);
		}

		public void setStillRunningHintHidden(boolean hidden) {
			set(STILL_RUNNING_HINT_HIDDEN, hidden);
		}

		/** Whether the storage details list purchases, codes and invitations that have expired; off by default. */
		public boolean isShowExpiredItems() {
			return get(SHOW_EXPIRED_ITEMS, false);
		}

		public void setShowExpiredItems(boolean show) {
			set(SHOW_EXPIRED_ITEMS, show);
		}
	}

	/** The account's preferences. */
	public class Preferences {

		private final Privacy privacy = new Privacy();

		public Privacy getPrivacy() {
			return privacy;
		}

		/** The notification flags; off until chosen. */
		public NotificationSettings getNotificationSettings() {
			return new NotificationSettings(get(NOTIFY_FRIENDS, false), get(NOTIFY_GROUPS, false));
		}
	}

	/** What the account shows of what others keep private. */
	public class Privacy {

		/** Whether searches also show groups that are not listed; off by default. */
		public boolean canShowHidden() {
			return get(SHOW_HIDDEN, false);
		}
	}
}
