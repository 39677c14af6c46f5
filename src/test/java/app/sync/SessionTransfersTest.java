package app.sync;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A logged-in session's sync engine and transfers: made with the session, paused from the tray, ended with it; with
 * no session the tray offers no pause entry.
 */
class SessionTransfersTest {

	@TempDir
	Path dir;

	@Test
	void theSessionsUploadsPauseFromTheTrayAndEndWithTheSession() throws Exception {
		AppContext2 before = AppContext3.isInitialized() ? AppContext3.getInstance() : null;
		Properties paths = new Properties();
		paths.setProperty("basepath", dir.toString());
		ApplicationInfo info = new ApplicationInfo(new File(dir.toFile(), "application.properties"));
		Globals.setApplicationInfo(info);
		AppContext3.initialize(new AppSession(Globals.getInstance(), info, new SessionConfig(new PathConfig(paths)), null));
		Globals.properties.setProperty("noSync", "true");
		ElementKey key = new ElementKey(new ChildKey((byte) 1, 0, 42));
		AccountStore account = new AccountStore(key, new UserProfile(new UserName("alice", false)),
				new ClientConfig(null, null), Executors.newSingleThreadExecutor());
		AccountRegistry.setInstance(account.getRepository());
		try {
			SessionLoader session = new SessionLoader(new Session2(key), new DialogPresenter());
			SyncManager3 engine = account.getRepository().getTarget();
			assertNotNull(engine);
			ChannelPool uploads = AppRegistry.getInstance().getUploadScheduler();
			assertSame(uploads, AppRegistry.getFileSystem().getChannels());

			SystrayManager.createUploadPauseAction().onInvoke(null, 0);
			assertTrue(uploads.isPaused());

			session.dispose(true);
			assertNull(AppRegistry.getFileSystem());
			assertTrue(engine.isDisposed());
			assertNull(SystrayManager.createUploadPauseAction());
		} finally {
			Globals.properties.remove("noSync");
			AccountRegistry.setInstance(null);
			if (before != null) {
				AppContext3.initialize(before);
			}
		}
	}
}
