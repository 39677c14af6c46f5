package app.sync;

import com.lanladex.loader2.service.IApplicationInfo;

/**
 * The program's session state: its settings and preferences, its folders and configuration.
 */
public class SessionStore implements ProxyListener {

	private final Repository repository;
	private final AppPaths paths;
	private final AppConfig config;

	public SessionStore(SessionConfig config, Repository repository, IApplicationInfo ai) {
		this.repository = repository;
		this.paths = new AppPaths(config.getPathConfig());
		this.config = new AppConfig(paths, repository.getSettings());
	}

	public AppSettings getSettings() {
		return repository.getSettings();
	}

	public UserPreferences getPreferences() {
		return repository.getSettings().getPreferences();
	}

	public AppPaths getPaths() {
		return paths;
	}

	public AppConfig getConfig() {
		return config;
	}

	/** The settings are written out when the program shuts down. */
	@Override
	public void onShutdown(ProtocolException3 e) {
		repository.save();
	}

	/** The bytes the program's database takes on disk. */
	public long getSize() throws ClosedException {
		return repository.getSize();
	}
}
