package app.sync;

import java.io.File;
import java.io.IOException;

/**
 * The records the program keeps in its database: the user's settings.
 */
public class Repository {

	private final Database database;
	private final AppSettings settings;

	public Repository(Database database) throws ProcessingException {
		this.database = database;
		File file = new File(database.getDirectory(), "settings.properties");
		try {
			this.settings = new AppSettings(file);
		} catch (IOException | RuntimeException e) {
			throw new ProcessingException("Could not read settings", e, file);
		}
	}

	public AppSettings getSettings() {
		return settings;
	}

	public long getSize() throws ClosedException {
		return database.getSize();
	}

	public void save() {
		settings.save();
	}
}
