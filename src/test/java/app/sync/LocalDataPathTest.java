package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The local data folder preference: a folder that already holds files or lies inside the default
 * folder is refused; an empty folder is taken, and the default folder always is.
 */
class LocalDataPathTest {

	private static final Map<String, String> properties = new HashMap<String, String>();

	@TempDir
	Path temp;

	@BeforeAll
	static void context() {
		if (!AppContext3.isInitialized()) {
			AppContext3.initialize((AppContext2) Proxy.newProxyInstance(AppContext2.class.getClassLoader(),
					new Class<?>[] { AppContext2.class }, (proxy, method, args) -> null));
		}
	}

	private static LocalDataPreferences preferences() {
		IApplicationInfo info = (IApplicationInfo) Proxy.newProxyInstance(IApplicationInfo.class.getClassLoader(),
				new Class<?>[] { IApplicationInfo.class }, (proxy, method, args) -> {
					if (method.getName().equals("getProperty")) {
						return properties.get(args[0]);
					}
					if (method.getName().equals("saveProperty")) {
						properties.put((String) args[0], (String) args[1]);
					}
					return null;
				});
		return new LocalDataPreferences(info);
	}

	@Test
	void choosesOnlyUsableFolders() throws Exception {
		File defaultDir = Files.createDirectories(temp.resolve("default")).toFile();
		Files.write(defaultDir.toPath().resolve("a.txt"), new byte[] { 1 });
		properties.put(LocalDataPreferences.DEFAULT_DATA_PATH, defaultDir.getPath());
		LocalDataPathFacade facade = new LocalDataPathFacade(preferences());
		assertEquals(defaultDir.getAbsolutePath(), facade.getPath());

		File full = Files.createDirectories(temp.resolve("full")).toFile();
		Files.write(full.toPath().resolve("b.txt"), new byte[] { 2 });
		FeedbackException notEmpty = assertThrows(FeedbackException.class, () -> facade.setPath(full.getPath()));
		assertEquals(Messages3.getString("Error.AllLocalDataProperties.alreadyfiles"), notEmpty.getOwnMessage());

		File inside = Files.createDirectories(temp.resolve("default/inner")).toFile();
		FeedbackException nested = assertThrows(FeedbackException.class, () -> facade.setPath(inside.getPath()));
		assertEquals(Messages3.getString("Error.AllLocalDataProperties.IsSubdirectory"), nested.getOwnMessage());
		assertEquals(defaultDir.getAbsolutePath(), facade.getPath());

		File empty = Files.createDirectories(temp.resolve("empty")).toFile();
		facade.setPath(empty.getPath());
		assertEquals(empty.getPath(), facade.getPath());

		// A folder not made yet is taken where its nearest existing parent is writable.
		File fresh = temp.resolve("fresh/data").toFile();
		facade.setPath(fresh.getPath());
		assertEquals(fresh.getPath(), facade.getPath());

		// The default folder is taken although it holds files.
		facade.setPath(defaultDir.getPath());
		assertEquals(defaultDir.getPath(), facade.getPath());
	}
}
