package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The message bundles Messages3 looks texts up in: a built-in bundle is read as UTF-8 from the
 * class path, and a missing one fails with IOException, so Messages3 falls back to the next one.
 */
class BuiltinResourceBundleTest {

	private static Path base;
	private static Path german;

	@BeforeAll
	static void writeBundles() throws Exception {
		Path root = Paths.get(BuiltinResourceBundleTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		base = root.resolve("UiTestMessages.properties");
		german = root.resolve("UiTestMessages_de.properties");
		Files.write(base, "greeting=Hello {0}\n".getBytes(StandardCharsets.UTF_8));
		Files.write(german, "greeting=Gr\u00fc\u00df dich, {0}\n".getBytes(StandardCharsets.UTF_8));
	}

	@AfterAll
	static void removeBundles() throws IOException {
		Files.deleteIfExists(base);
		Files.deleteIfExists(german);
	}

	@Test
	void readsTheBundleOfTheSuffixAsUtf8() throws IOException {
		assertEquals("Hello {0}", new BuiltinResourceBundle("", "UiTestMessages").getString("greeting"));
		assertEquals("Gr\u00fc\u00df dich, {0}", new BuiltinResourceBundle("_de", "UiTestMessages").getString("greeting"));
	}

	@Test
	void aMissingBundleFailsWithIOException() {
		assertThrows(IOException.class, () -> new BuiltinResourceBundle("_de_CH", "UiTestMessages"));
	}
}
