/*
 * Builds a session's storage stack and ties it to the global listeners. A given database is used
 * as is; otherwise a file database opens at the configured base path. A repository wraps the
 * database and a session store wraps the repository. The session and its store both listen on
 * globals, and shutdown saves the repository before closing the database.
 */
package app.sync;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.File;
import java.io.IOException;

class AppSession implements ProxyListener, AppContext2 {
	
	private final SessionStore sessionStore;

	private final Repository repository;
	private final IApplicationInfo appInfo;

	private final Database database;

	AppSession(Globals globals, IApplicationInfo ai,
			SessionConfig config, FileDatabase databaseOverride)
			throws ProcessingException {
		
		DriverRegistry.register();

		if (databaseOverride != null) {
			this.database = databaseOverride;
		} else {
			try {
				this.database = new FileDatabase(config.getBasePath());
			} catch (ProcessingException e) {
				// Only used to report the absolute current directory next to the failed path.
				File c = new File(".");
				throw new ProcessingException(
						"Could not set up database at path="
								+ config.getBasePath() + ". Current dir="
								+ c.getAbsolutePath(), e, e.getFile());
			}
		}
		this.repository = new Repository(this.database);
		this.sessionStore = new SessionStore(config, repository, ai);

		this.appInfo = ai;
		globals.addListener((ProxyListener) this);
		globals.addListener(sessionStore);

	}

	@Override
	public Repository getRepository() {
		return repository;
	}

	@Override
	public SessionStore getStore() {
		return sessionStore;
	}

	@Override
	public void save() {
		repository.save();
	}

	@Override
	public void onShutdown(ProtocolException3 e) {
		try {
			repository.save();
			database.close();
		} catch (IOException ex) {
		}
	}

	@Override
	public IApplicationInfo getApplicationInfo() {
		return appInfo;
	}

}
