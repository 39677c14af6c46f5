package app.sync;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Locale;
import java.util.Properties;

/**
 * The user's settings, kept in a properties file. The getters hand out the live setting objects;
 * save() writes their current values to the file.
 */
public class AppSettings {

	private final File file;

	private final BlobOptions trafficLimits = new BlobOptions();
	private final StatusServerSettings statusServerSettings = new StatusServerSettings();
	private final UpdateSettings updateSettings = new UpdateSettings();
	private final SyncFolderList syncFolders = new SyncFolderList();
	private final SyncSettings syncSettings = new SyncSettings();
	private final ConfigOptions options = new ConfigOptions();
	private final UserPreferences preferences = new UserPreferences();
	private final NetworkSettings network = new NetworkSettings();
	private final SettingFlag imageOption = new SettingFlag();
	private final SettingFlag folderThumbnails = new SettingFlag();

	/** Reads the file; a missing file gives the defaults. */
	public AppSettings(File file) throws IOException {
		this.file = file;
		Properties p = new Properties();
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				p.load(in);
			}
		}
		trafficLimits.setOutrate(getInt(p, "traffic.outrate", 0));
		trafficLimits.setInrate(getInt(p, "traffic.inrate", 0));
		trafficLimits.setOutrateLimited(Boolean.parseBoolean(p.getProperty("traffic.outrateLimited")));
		trafficLimits.setInrateLimited(Boolean.parseBoolean(p.getProperty("traffic.inrateLimited")));
		// The blob sizes are no setting: content is cut as BlobConverter cuts it (50 to 80 kB).
		trafficLimits.setUpperSize(81920);
		trafficLimits.setLowerSize(51200);
		statusServerSettings.setAddress(p.getProperty("statusServer.address", StatusServerSettings.DEFAULT_ADDRESS));
		statusServerSettings.setPort(getInt(p, "statusServer.port", StatusServerSettings.DEFAULT_PORT));
		statusServerSettings.setEnabled(Boolean.parseBoolean(p.getProperty("statusServer.enabled")));
		updateSettings.setRestartOnUpdate(Boolean.parseBoolean(p.getProperty("update.restartOnUpdate")));
		options.setEnabled(Boolean.parseBoolean(p.getProperty("thumbnailer.advanced")));
		imageOption.setBoolean(Boolean.parseBoolean(p.getProperty("image.option")));
		folderThumbnails.setBoolean(Boolean.parseBoolean(p.getProperty("image.folderThumbnails")));
		String locale = p.getProperty("locale");
		if (locale != null) preferences.setLocale(Locale.forLanguageTag(locale));
		String folders = p.getProperty("syncFolders", "");
		for (String folder : folders.split(";")) {
			if (folder.isEmpty()) continue;
			int slash = folder.indexOf('/');
			syncFolders.add(new ElementKey(ChildKey.parse(folder.substring(0, slash)), ChildKey.parse(folder.substring(slash + 1))));
		}
	}

	private static int getInt(Properties p, String key, int defaultValue) {
		String value = p.getProperty(key);
		return value == null ? defaultValue : Integer.parseInt(value.trim());
	}

	public BlobOptions getTrafficLimits() {
		return trafficLimits;
	}

	/** The options blobs are stored and moved with: the traffic limits and the blob sizes. */
	public BlobOptions getStorage() {
		return trafficLimits;
	}

	public NetworkSettings getNetwork() {
		return network;
	}

	public StatusServerSettings getStatusServerSettings() {
		return statusServerSettings;
	}

	public UpdateSettings getUpdateSettings() {
		return updateSettings;
	}

	public SyncFolderList getSyncFolders() {
		return syncFolders;
	}

	public SyncSettings getSyncSettings() {
		return syncSettings;
	}

	public ConfigOptions getOptions() {
		return options;
	}

	/** The first check box of the preferences' image section (ShowDialogPropertiesFacade.1). */
	public SettingFlag getImageOption() {
		return imageOption;
	}

	/** Whether folders show their thumbnails (the preferences' image section). */
	public SettingFlag getFolderThumbnails() {
		return folderThumbnails;
	}

	public UserPreferences getPreferences() {
		return preferences;
	}

	/**
	 * Writes every setting to the file.
	 *
	 * @throws UncheckedIOException if the file cannot be written
	 */
	public synchronized void save() {
		Properties p = new Properties();
		p.setProperty("traffic.outrate", Integer.toString(trafficLimits.getOutrate()));
		p.setProperty("traffic.inrate", Integer.toString(trafficLimits.getInrate()));
		p.setProperty("traffic.outrateLimited", Boolean.toString(trafficLimits.isOutrateLimited()));
		p.setProperty("traffic.inrateLimited", Boolean.toString(trafficLimits.isInrateLimited()));
		p.setProperty("statusServer.address", statusServerSettings.getAddress());
		p.setProperty("statusServer.port", Integer.toString(statusServerSettings.getPort()));
		p.setProperty("statusServer.enabled", Boolean.toString(statusServerSettings.isEnabled()));
		p.setProperty("update.restartOnUpdate", Boolean.toString(updateSettings.isRestartOnUpdate()));
		p.setProperty("thumbnailer.advanced", Boolean.toString(options.isEnabled()));
		p.setProperty("image.option", imageOption.getBoolean().toString());
		p.setProperty("image.folderThumbnails", folderThumbnails.getBoolean().toString());
		p.setProperty("locale", preferences.getLocale().toLanguageTag());
		StringBuilder folders = new StringBuilder();
		for (ElementKey folder : syncFolders.getFolders()) {
			if (folders.length() > 0) folders.append(';');
			folders.append(folder.getRoot()).append('/').append(folder.getChildId());
		}
		p.setProperty("syncFolders", folders.toString());
		try {
			File dir = file.getAbsoluteFile().getParentFile();
			if (dir != null) dir.mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				p.store(out, null);
			}
		} catch (IOException e) {
			throw new UncheckedIOException("Could not save settings to " + file, e);
		}
	}
}
