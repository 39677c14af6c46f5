package app.sync;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AccountSettingsTest {

	@TempDir
	Path dir;

	@Test
	void hiddenStillRunningHintStaysHiddenAfterRestart() throws Exception {
		File file = new File(dir.toFile(), "account/settings.properties");
		AccountSettings settings = new AccountSettings(file);
		assertFalse(settings.getUiSettings().isStillRunningHintHidden());
		assertTrue(settings.getSystemSettings().getTrayOptions().isKeepRunning());

		settings.getUiSettings().setStillRunningHintHidden(true);

		AccountSettings reloaded = new AccountSettings(file);
		assertTrue(reloaded.getUiSettings().isStillRunningHintHidden());
		assertTrue(reloaded.getSystemSettings().getTrayOptions().isKeepRunning());
	}
}
