package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.Executors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The tray's sync overview over the main window's browser (needs a display; CI runs it under
 * Xvfb): the page opens in a window of its own, showing the sync overview pane, and the browser
 * stays the main window's host; closing the page's window leaves the page. The backup overview's
 * toolbar works on the backup selected in it. The tray offers both pages only while an account is logged in.
 */
class SyncOverviewPageTest {

	@TempDir
	Path dir;

	@Test
	void theBrowserStaysWhileTheSyncOverviewShows() throws Exception {
		initialize(dir);
		Display display = Display.getDefault();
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

	/** "Backup now" on the backup selected in the tray's backup overview runs its next pass at once. */
	@Test
	void backupNowFromTheBackupOverviewRunsTheNextPassAtOnce() throws Exception {
		ServiceRegistry services = initialize(dir);
		Display display = Display.getDefault();
		services.register(PathFlags.class, new PathFlags());
		Globals.properties.setProperty("noSync", "true");
		Shell shell = new Shell(display);
		MainWindow window = new MainWindow(shell, new MessageOutput(System.out));
		AppHost.getInstance().setMainWindow(window);
		window.createBrowser();
		ElementKey key = new ElementKey(new ChildKey((byte) 1, 0, 42));
		AccountRegistry registry = new AccountStore(key, new UserProfile(new UserName("alice", false)),
				new ClientConfig(null, null), Executors.newSingleThreadExecutor()).getRepository();
		AccountRegistry.setInstance(registry);
		File source = Files.createDirectories(dir.resolve("documents")).toFile();
		File target = Files.createDirectories(dir.resolve("backup")).toFile();
		SessionLoader session = new SessionLoader(new Session2(key), new DialogPresenter());
		SyncManager3 engine = registry.getTarget();
		LinkAccessor task = (LinkAccessor) registry.lookup(new ElementKey(key.getRoot(), new ChildKey((byte) 25, 0, 7)));
		try {
			task.onEvent(new TaskRecord(task.getKey(), (byte) 1, (byte) 3, "documents", new LocalLocation(null, "pc", source.getPath()),
					new LocalLocation(null, "pc", target.getPath()), TimePeriod.HOUR, true, 0), EventType.CONTENT_CHANGED, null);
			// as the engine's scan lists and starts a backup it finds
			engine.getBackupTasks().add(task);
			task.start(task.getType(), engine.isPaused(), engine, new TaskLocations(registry, null), new TaskListeners());
			for (int i = 0; i < 200 && task.getProgress() == null; i++) Thread.sleep(100);
			TaskStatus firstPass = task.getProgress();

			new BackupOverviewAction().build(null, shell).onInvoke(null, 0);
			Control[] children = shell.getShells()[0].getChildren();
			Button backupNow = button((Composite) children[children.length - 2], Messages3.getString("SyncOverviewWindow.6"));
			assertFalse(backupNow.isEnabled());
			((Composite) children[children.length - 1]).getChildren()[0].notifyListeners(SWT.MouseDown, new Event());
			assertTrue(backupNow.isEnabled());
			backupNow.notifyListeners(SWT.Selection, new Event());
			for (int i = 0; i < 200 && task.getProgress() == firstPass; i++) Thread.sleep(100);
			assertNotSame(firstPass, task.getProgress());
		} finally {
			task.stop();
			session.dispose(true);
			Globals.properties.remove("noSync");
			AccountRegistry.setInstance(null);
			shell.dispose();
		}
	}

	/** A login hands the tray its account, so its menu offers both overviews; the logout takes them away. */
	@Test
	void theTrayMenuOffersTheOverviewsWhileLoggedIn() throws Exception {
		initialize(dir);
		Display display = Display.getDefault();
		Globals.properties.setProperty("noSync", "true");
		Shell shell = new Shell(display);
		MainWindow window = new MainWindow(shell, new MessageOutput(System.out));
		SystrayManager tray = new SystrayManager(display);
		window.setTray(tray);
		ElementKey key = new ElementKey(new ChildKey((byte) 1, 0, 42));
		AccountRegistry.setInstance(new AccountStore(key, new UserProfile(new UserName("alice", false)),
				new ClientConfig(null, null), Executors.newSingleThreadExecutor()).getRepository());
		java.util.List<String> entries = new java.util.ArrayList<String>();
		Listener shown = e -> {
			for (MenuItem item : ((Menu) e.widget).getItems()) entries.add(item.getText());
			((Menu) e.widget).setVisible(false);
		};
		display.addFilter(SWT.Show, shown);
		try {
			SessionLoader session = new SessionLoader(new Session2(key), window);
			showMenu(tray, entries);
			assertTrue(entries.contains(Messages3.getString("Systray.syncoverview")), entries.toString());
			assertTrue(entries.contains(Messages3.getString("Systray.backupoverview")), entries.toString());

			session.dispose(true);
			entries.clear();
			showMenu(tray, entries);
			assertFalse(entries.contains(Messages3.getString("Systray.syncoverview")), entries.toString());
		} finally {
			display.removeFilter(SWT.Show, shown);
			Globals.properties.remove("noSync");
			AccountRegistry.setInstance(null);
			tray.item.dispose();
			shell.dispose();
		}
	}

	/** The application's paths in the folder dir, and the host's services, which tell the image scale. */
	static ServiceRegistry initialize(Path dir) throws java.io.IOException {
		Properties paths = new Properties();
		paths.setProperty("basepath", dir.toString());
		ApplicationInfo info = new ApplicationInfo(new File(dir.toFile(), "application.properties"));
		Globals.setApplicationInfo(info);
		AppContext3.initialize(new AppSession(Globals.getInstance(), info, new SessionConfig(new PathConfig(paths)), null));
		ServiceRegistry services = new ServiceRegistry();
		services.register(ImageSupportSettings.class, new ImageSupportSettings());
		AppHost.getInstance().setRegistry(services);
		return services;
	}

	/** Pops the tray's menu up, as a click on the icon does, and waits until it shows its entries. */
	private static void showMenu(SystrayManager tray, java.util.List<String> entries) throws InterruptedException {
		tray.buildMenu();
		for (int i = 0; i < 100 && entries.isEmpty(); i++) {
			while (Display.getCurrent().readAndDispatch()) {
			}
			Thread.sleep(20);
		}
	}

	private static Button button(Composite bar, String text) {
		for (Control child : bar.getChildren()) {
			if (child instanceof Button && text.equals(((Button) child).getText())) {
				return (Button) child;
			}
		}
		return null;
	}
}
