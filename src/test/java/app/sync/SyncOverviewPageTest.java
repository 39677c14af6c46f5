package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.Properties;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The tray's sync overview over the main window's browser (needs a display; CI runs it under
 * Xvfb): the page opens in a window of its own, showing the sync overview pane, and the browser
 * stays the main window's host; closing the page's window leaves the page.
 */
class SyncOverviewPageTest {

	@TempDir
	Path dir;

	@Test
	void theBrowserStaysWhileTheSyncOverviewShows() throws Exception {
		Properties paths = new Properties();
		paths.setProperty("basepath", dir.toString());
		ApplicationInfo info = new ApplicationInfo(new File(dir.toFile(), "application.properties"));
		AppContext3.initialize(new AppSession(Globals.getInstance(), info, new SessionConfig(new PathConfig(paths)), null));
		Display display = Display.getDefault();
		ServiceRegistry services = new ServiceRegistry();
		services.register(ImageSupportSettings.class, new ImageSupportSettings());
		AppHost.getInstance().setRegistry(services);
		AccountRegistry registry = new AccountRegistry(null, null, new UserProfile(new UserName("alice", false)));
		registry.setTarget(new SyncManager3(registry, new TaskLocations(registry, registry.getDevices()), new TaskListeners()));
		Shell shell = new Shell(display);
		try {
			MainWindow window = new MainWindow(shell, new MessageOutput(System.out));
			AppHost.getInstance().setMainWindow(window);
			BrowserHost browser = window.createBrowser();
			AccountRegistry.setInstance(registry);

			new SyncOverviewAction().build(null, shell).onInvoke(null, 0);
			assertSame(browser, window.getSelectedHost());
			assertEquals(1, shell.getShells().length);
			Shell page = shell.getShells()[0];
			assertNotSame(shell, page);
			Control[] children = page.getChildren();
			assertTrue(children[children.length - 1] instanceof SyncOverviewPane);
			page.close();
			assertTrue(page.isDisposed());
			assertSame(browser, window.getSelectedHost());
		} finally {
			AccountRegistry.setInstance(null);
			shell.dispose();
		}
	}
}
