package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataSettingsGroupTest {

	/** The data row edits the outgoing traffic limit as size text; text that is no size is refused. */
	@Test
	void typedSizeBecomesTheTrafficLimitOnSave(@TempDir Path dir) throws Exception {
		FileDatabase db = new FileDatabase(dir.toFile());
		SessionStore store = new SessionStore(new SessionConfig(new PathConfig(new Properties())), new Repository(db), null);
		store.getSettings().getTrafficLimits().setOutrate(2048);
		DataSettingsGroup group = new DataSettingsGroup(store);
		DataSizeProperty row = new DataSizeProperty(group, "rate", 0, store);

		assertEquals(TimeFormat.formatSize(2048), row.getValue());
		assertThrows(FeedbackException.class, () -> row.setValue("fast"));
		row.setValue("1.5 MB");
		row.save();
		group.save();
		assertEquals(1572864, store.getSettings().getTrafficLimits().getOutrate());
		db.close();
	}
}
