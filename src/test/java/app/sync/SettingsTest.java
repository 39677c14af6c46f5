package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsTest {

	/**
	 * What the setting commands change and save must come back when the database is opened again,
	 * as the next start does: rates, flags, the status server and the chosen sync folders.
	 */
	@Test
	void savedSettingsSurviveReopeningTheDatabase(@TempDir Path dir) throws Exception {
		File base = dir.toFile();
		ElementKey folder = new ElementKey(new ChildKey((byte) 2, 7, 41), new ChildKey((byte) 14, 7, 99));

		FileDatabase db = new FileDatabase(base);
		Repository repository = new Repository(db);
		AppSettings settings = repository.getSettings();
		settings.getTrafficLimits().setOutrate(100 * 1024);
		settings.getTrafficLimits().setOutrateLimited(true);
		settings.getStatusServerSettings().setAddress("0.0.0.0");
		settings.getStatusServerSettings().setPort(9123);
		settings.getUpdateSettings().setRestartOnUpdate(true);
		settings.getSyncFolders().add(folder);
		settings.getPreferences().setLocale(Locale.GERMAN);
		repository.save();
		db.close();

		FileDatabase reopened = new FileDatabase(base);
		AppSettings loaded = new Repository(reopened).getSettings();
		assertEquals(102400, loaded.getTrafficLimits().getOutrate());
		assertTrue(loaded.getTrafficLimits().isOutrateLimited());
		assertEquals("0.0.0.0", loaded.getStatusServerSettings().getAddress());
		assertEquals(9123, loaded.getStatusServerSettings().getPort());
		assertTrue(loaded.getUpdateSettings().isRestartOnUpdate());
		assertEquals(Arrays.asList(folder), loaded.getSyncFolders().getFolders());
		assertEquals(folder.getRoot(), loaded.getSyncFolders().getFolders().get(0).getRoot());
		assertEquals(Locale.GERMAN, loaded.getPreferences().getLocale());
		reopened.close();
	}
}
