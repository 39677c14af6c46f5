package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanladex.presentation.browser.context.RoofDeviceStatusPane;
import com.lanladex.presentation.browser.detailsview.DetailsView;
import com.lanladex.roof.capabilities.Capabilities;
import com.lanladex.roof.client.discovery.NasDeviceStandIn;
import com.lanladex.roof.fileio.FileAttributes;
import com.lanladex.roof.fileio.IFileIO;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window's browser under the host's start (needs a display; Xvfb): its Devices row lists
 * the NAS the discovery finds, added when discovery tells of it; a selected device shows its status;
 * its row's context menu opens its configuration dialog; a login to it reads its items anew.
 */
class BrowserDevicesTest {

	@TempDir
	File dir;

	private NasDeviceStandIn nas;
	private Shell shell;

	@AfterEach
	void tearDown() {
		AccountRegistry.setInstance(null);
		AppHost.getInstance().getDevices().onShutdown(null);
		nas.stop();
		shell.dispose();
	}

	@Test
	void devicesRowListsTheFoundNas() throws Exception {
		BrowserHost browser = browseDevices();
		Tree tree = browser.getTree();
		FileItem3 device = ((FileTreeItem) tree.getItem(0).getItem(0).getData()).getFileNode();
		assertSame(AppHost.getInstance().getDevices().getDevice(NasDeviceStandIn.ID), device);
		// its row's selection shows the device with its status line
		Event select = new Event();
		select.item = tree.getItem(0).getItem(0);
		tree.notifyListeners(SWT.Selection, select);
		Control[] right = browser.getDetailsView().getParent().getChildren();
		assertEquals(RoofDeviceStatusPane.class, right[right.length - 2].getClass());
	}

	/** The device row's context menu opens the device's configuration, which refuses an empty name. */
	@Test
	void deviceRowOpensItsConfiguration() throws Exception {
		BrowserHost browser = browseDevices();
		AccountRegistry.setInstance(new AccountStore(new ElementKey(new ChildKey((byte) 26, 1, 5)),
				new UserProfile(new UserName("alice", false)), null, null).getRepository());
		Tree tree = browser.getTree();
		tree.setSelection(tree.getItem(0).getItem(0));
		final Menu[] shown = new Menu[1];
		Listener filter = e -> shown[0] = e.widget instanceof Menu ? (Menu) e.widget : shown[0];
		shell.getDisplay().addFilter(SWT.Show, filter);
		tree.notifyListeners(SWT.MenuDetect, new Event());
		for (int i = 0; i < 100 && shown[0] == null; i++) {
			if (!shell.getDisplay().readAndDispatch()) {
				Thread.sleep(20);
			}
		}
		shell.getDisplay().removeFilter(SWT.Show, filter);
		MenuItem entry = shown[0].getItem(shown[0].getItemCount() - 1);
		RoofDevice device = AppHost.getInstance().getDevices().getDevice(NasDeviceStandIn.ID);
		assertEquals(Messages3.getString("RoofConfigureDevice.window.title", device.getTitle()), entry.getText());
		entry.notifyListeners(SWT.Selection, new Event());
		Shell dialog = shell.getShells()[shell.getShells().length - 1];
		assertTrue(dialog.getText().startsWith(entry.getText()));
		find(dialog, Text.class).setText(" ");
		find(dialog, Button.class).notifyListeners(SWT.Selection, new Event());
		assertEquals(Messages3.getString("RoofConfigureDevice.general.emptyName"), ErrorDialogsTest.shownError());
		assertEquals("cellar", device.getLabel());
	}

	/**
	 * The Devices row's context menu opens the device discovery wizard: it lists the found NAS; Next
	 * asks the device's password on the progress page, refusing a retyped password that differs (its
	 * error box closed with ESC), and logs in; the last page lists the device's shares.
	 */
	@Test
	void devicesRowOpensTheDiscoveryWizardWhichLogsInToTheFoundNas() throws Exception {
		new File(dir, "nas/photos").mkdirs();
		BrowserHost browser = browseDevices();
		RoofDevice device = AppHost.getInstance().getDevices().getDevice(NasDeviceStandIn.ID);
		for (int i = 0; i < 200 && !device.isConnected(); i++) {
			Thread.sleep(50);
		}
		Display display = shell.getDisplay();
		Tree tree = browser.getTree();
		tree.setSelection(tree.getItem(0));
		final Menu[] shown = new Menu[1];
		Listener filter = e -> shown[0] = e.widget instanceof Menu ? (Menu) e.widget : shown[0];
		display.addFilter(SWT.Show, filter);
		tree.notifyListeners(SWT.MenuDetect, new Event());
		for (int i = 0; i < 100 && shown[0] == null; i++) {
			if (!display.readAndDispatch()) {
				Thread.sleep(20);
			}
		}
		display.removeFilter(SWT.Show, filter);
		assertEquals(Messages3.getString("DeviceDiscoveryWizard.title"), shown[0].getItem(0).getText());
		shown[0].getItem(0).notifyListeners(SWT.Selection, new Event());
		Shell wizard = shell.getShells()[shell.getShells().length - 1];
		assertEquals(Messages3.getString("DeviceDiscoveryWizard.title"), wizard.getText());
		assertTrue(labels(wizard).contains("cellar"), labels(wizard)::toString);
		// the found device's row is drawn with a width
		assertTrue(width(wizard, "cellar") > 0);

		final boolean[] refused = new boolean[1];
		display.timerExec(200, new Runnable() {
			public void run() {
				Shell password = wizard.isDisposed() || wizard.getShells().length == 0 ? null : wizard.getShells()[0];
				if (password == null) {
					display.timerExec(200, this);
					return;
				}
				List<Text> fields = texts(password);
				fields.get(0).setText("admin");
				fields.get(1).setText("secret");
				fields.get(2).setText("secrte");
				final boolean[] boxOpen = { true };
				display.timerExec(500, new Runnable() {
					public void run() {
						if (boxOpen[0]) {
							postEscape(display);
							display.timerExec(500, this);
						}
					}
				});
				button(password, Messages3.getString("dialog.ok")).notifyListeners(SWT.Selection, new Event());
				boxOpen[0] = false;
				refused[0] = !password.isDisposed() && !device.isAuthenticated();
				fields.get(2).setText("secret");
				button(password, Messages3.getString("dialog.ok")).notifyListeners(SWT.Selection, new Event());
			}
		});
		button(wizard, ButtonLabels.next()).notifyListeners(SWT.Selection, new Event());
		for (int i = 0; i < 600 && (wizard.isDisposed() || button(wizard, ButtonLabels.done()) == null); i++) {
			if (!display.readAndDispatch()) {
				Thread.sleep(50);
			}
		}
		assertTrue(refused[0]);
		assertTrue(device.isAuthenticated());
		assertTrue(labels(wizard).containsAll(Arrays.asList(Messages3.getString("DeviceDiscoveryWizardPageFinishPane.title"), "cellar",
				"photos", Messages3.getString("DeviceDiscoveryWizardPageFinishPane.public"))), labels(wizard)::toString);
		// the share is drawn with a width
		assertTrue(width(wizard, "photos") > 0);
		button(wizard, ButtonLabels.done()).notifyListeners(SWT.Selection, new Event());
		assertTrue(wizard.isDisposed());
	}

	/** The width a label of the text is drawn with, up to its parents' (0 where a parent has none); -1 for no such label. */
	private static int width(Composite parent, String text) {
		for (Control child : parent.getChildren()) {
			if (child instanceof org.eclipse.swt.widgets.Label && text.equals(((org.eclipse.swt.widgets.Label) child).getText())) {
				int width = child.getSize().x;
				for (Composite up = child.getParent(); up != parent.getShell(); up = up.getParent()) {
					width = Math.min(width, up.getSize().x);
				}
				return width;
			}
			int found = child instanceof Composite ? width((Composite) child, text) : -1;
			if (found != -1) {
				return found;
			}
		}
		return -1;
	}

	private static void postEscape(Display display) {
		for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
			Event key = new Event();
			key.type = type;
			key.keyCode = SWT.ESC;
			key.character = SWT.ESC;
			display.post(key);
		}
	}

	private static List<String> labels(Composite parent) {
		List<String> found = new java.util.ArrayList<String>();
		for (Control child : parent.getChildren()) {
			if (child instanceof org.eclipse.swt.widgets.Label) {
				found.add(((org.eclipse.swt.widgets.Label) child).getText());
			} else if (child instanceof Composite) {
				found.addAll(labels((Composite) child));
			}
		}
		return found;
	}

	private static List<Text> texts(Composite parent) {
		List<Text> found = new java.util.ArrayList<Text>();
		for (Control child : parent.getChildren()) {
			if (child instanceof Text) {
				found.add((Text) child);
			} else if (child instanceof Composite) {
				found.addAll(texts((Composite) child));
			}
		}
		return found;
	}

	private static Button button(Composite parent, String text) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Button && text.equals(((Button) child).getText())) {
				return (Button) child;
			}
			Button found = child instanceof Composite ? button((Composite) child, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The configuration loaded while its device is not initialized yet is told again once it is. */
	@Test
	void configurationLoadedBeforeInitializationIsToldAgainAfter() throws Exception {
		BrowserHost browser = browseDevices();
		AccountRegistry.setInstance(new AccountStore(new ElementKey(new ChildKey((byte) 26, 1, 5)),
				new UserProfile(new UserName("alice", false)), null, null).getRepository());
		RoofDevice device = AppHost.getInstance().getDevices().getDevice(NasDeviceStandIn.ID);
		DeviceConfigDialog dialog = new DeviceConfigDialog(browser.getClient(), device, shell);
		// the device's own initializations, once it is connected, are over before it is made uninitialized
		for (int i = 0; i < 200 && !device.isInitialized(); i++) {
			Thread.sleep(50);
		}
		Thread.sleep(1000);
		device.initialized = false;
		AtomicInteger told = new AtomicInteger();
		dialog.setListener(new ConfigListener() {
			public Control getControl() {
				return shell;
			}

			public boolean isDisposed() {
				return false;
			}

			public void update() {
				told.incrementAndGet();
			}
		});
		new LoadTask(dialog).perform();
		new DeviceInitTask(device).run();
		// the device's share refresh, started by the initialization, may tell it too
		assertTrue(told.get() >= 2);
	}

	/**
	 * The browser's keys on a folder of the device: a new folder (a name a child has gets the next
	 * free one), rename, cut and paste into another folder, up to the parent, delete.
	 */
	@Test
	void keysMakeRenameAndDeleteFoldersOnTheDevice() throws Exception {
		new File(dir, "nas/music").mkdirs();
		BrowserHost browser = browseDevices();
		ClientFactory factory = AppHost.createRoofClientFactory();
		try {
			Capabilities nasLogin = NasDeviceTest.connect(factory, "secret");
			nasLogin.authenticate(new DeviceCredentials(null, "admin", "secret")).get();
			IFileIO io = nasLogin.getInstance(IFileIO.class);
			int listing = io.enumerateChildren("/");
			FileAttributes music = io.getNextChildrenWithAttributes(listing, 1).get(0);
			RoofFolder folder = (RoofFolder) AppHost.getInstance().getDevices().getItem(
					new ItemKey(NasDeviceStandIn.ID, music.getId(), (byte) 15), null, music, io);
			folder.waitForChildren(10000);
			browser.showNode(folder, null);
			Table table = DetailsView.getTable(browser.getDetailsView());
			File nas = new File(dir, "nas/music");

			BrowserKeysTest.answer("Docs");
			BrowserKeysTest.press(table, SWT.CTRL | SWT.SHIFT, 'n');
			BrowserKeysTest.answer("Docs");
			BrowserKeysTest.press(table, SWT.CTRL | SWT.SHIFT, 'n');
			assertEquals(new HashSet<String>(Arrays.asList("Docs", "Docs (1)")), new HashSet<String>(Arrays.asList(nas.list())));

			select(browser, "Docs");
			BrowserKeysTest.answer("Papers");
			BrowserKeysTest.press(table, SWT.NONE, SWT.F2);
			assertEquals(new HashSet<String>(Arrays.asList("Papers", "Docs (1)")), new HashSet<String>(Arrays.asList(nas.list())));

			// cut, then paste into another folder; up to the folder again
			select(browser, "Papers");
			BrowserKeysTest.press(table, SWT.CTRL, 'x');
			browser.showNode((TreeNode) select(browser, "Docs (1)"), null);
			BrowserKeysTest.press(table, SWT.CTRL, 'v');
			assertTrue(new File(nas, "Docs (1)/Papers").isDirectory());
			BrowserKeysTest.press(table, SWT.ALT, SWT.ARROW_UP);
			assertEquals(Arrays.asList("Docs (1)"), Arrays.asList(nas.list()));

			select(browser, "Docs (1)");
			BrowserKeysTest.press(table, SWT.NONE, SWT.DEL);
			assertEquals(0, nas.list().length);
			assertEquals(0, DetailsView.getFolders(browser.getDetailsView()).size());
		} finally {
			factory.dispose();
		}
	}

	/**
	 * A logged-in device's row, expanded and selected, lists the folders of the device's volume (the
	 * stand-in's folder); one of them, shown, lists its two files sorted by name.
	 */
	@Test
	void deviceRowListsItsFoldersAndAFolderItsFilesByName() throws Exception {
		new File(dir, "nas/music").mkdirs();
		new File(dir, "nas/music/b.ogg").createNewFile();
		new File(dir, "nas/music/a.ogg").createNewFile();
		BrowserHost browser = browseDevices();
		RoofDevice device = AppHost.getInstance().getDevices().getDevice(NasDeviceStandIn.ID);
		for (int i = 0; i < 200 && !device.isConnected(); i++) {
			Thread.sleep(50);
		}
		assertTrue(device.authenticate("admin", "secret"));
		Tree tree = browser.getTree();
		for (int i = 0; i < 200 && device.countChildren() == 0; i++) {
			Thread.sleep(50);
		}
		Event open = new Event();
		open.item = tree.getItem(0).getItem(0);
		tree.notifyListeners(SWT.Expand, open);
		TreeItem music = tree.getItem(0).getItem(0).getItem(0);
		assertEquals("music", music.getText());
		tree.notifyListeners(SWT.Selection, open);
		assertEquals("music", DetailsView.getFolders(browser.getDetailsView()).get(0).getItem().getName());
		((RoofFolder) ((FileTreeItem) music.getData()).getFileNode()).waitForChildren(10000);
		open.item = music;
		tree.notifyListeners(SWT.Selection, open);
		Table table = DetailsView.getTable(browser.getDetailsView());
		assertEquals(Arrays.asList("a.ogg", "b.ogg"), Arrays.asList(table.getItem(0).getText(), table.getItem(1).getText()));
	}

	/** A login to the device (the password dialog's) reads the device's items anew: the context drops those read before. */
	@Test
	void aLoginReadsTheDevicesItemsAnew() throws Exception {
		new File(dir, "nas/music").mkdirs();
		browseDevices();
		DevicesContext devices = AppHost.getInstance().getDevices();
		RoofDevice device = devices.getDevice(NasDeviceStandIn.ID);
		for (int i = 0; i < 200 && !device.isConnected(); i++) {
			Thread.sleep(50);
		}
		TransferStats login = new TransferStats(device);
		login.setUsername("admin");
		login.setPassword("secret");
		login.save();
		for (int i = 0; i < 200 && device.countChildren() == 0; i++) {
			Thread.sleep(50);
		}
		FileItem3 music = device.listRootFolders().get(0);
		assertSame(music, devices.get(NasDeviceStandIn.ID, music.getKey()));

		login.save();
		for (int i = 0; i < 200 && device.listRootFolders().get(0) == music; i++) {
			Thread.sleep(50);
		}
		assertNotSame(music, device.listRootFolders().get(0));
		assertEquals("music", device.listRootFolders().get(0).getName());
	}

	/** A login's folders give the device's row its expand arrow while the Devices row stays shown. */
	@Test
	void aLoginGivesTheDevicesRowItsFolders() throws Exception {
		new File(dir, "nas/music").mkdirs();
		BrowserHost browser = browseDevices();
		RoofDevice device = AppHost.getInstance().getDevices().getDevice(NasDeviceStandIn.ID);
		for (int i = 0; i < 200 && !device.isConnected(); i++) {
			Thread.sleep(50);
		}
		TreeItem row = browser.getTree().getItem(0).getItem(0);
		assertEquals(0, row.getItemCount());
		TransferStats login = new TransferStats(device);
		login.setUsername("admin");
		login.setPassword("secret");
		login.save();
		for (int i = 0; i < 200 && row.getItemCount() == 0; i++) {
			if (!shell.getDisplay().readAndDispatch()) {
				Thread.sleep(50);
			}
		}
		assertEquals(1, row.getItemCount());
	}

	/** Selects the listed folder of that name; its item. */
	private static FileItem3 select(BrowserHost browser, String name) {
		List<AbstractFileView<?>> rows = DetailsView.getFolders(browser.getDetailsView());
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).getItem().getName().equals(name)) {
				DetailsView.getTable(browser.getDetailsView()).select(i);
				return rows.get(i).getItem();
			}
		}
		return null;
	}

	/** The host's start with the main window's browser on its Devices row, once it lists the NAS. */
	private BrowserHost browseDevices() throws Exception {
		nas = new NasDeviceStandIn(new File(dir, "nas"), "cellar", "admin", "secret");
		nas.start();
		Properties paths = new Properties();
		paths.setProperty("basepath", dir.toString());
		ApplicationInfo info = new ApplicationInfo(new File(dir, "application.properties"));
		AppContext3.initialize(new AppSession(Globals.getInstance(), info, new SessionConfig(new PathConfig(paths)), null));
		shell = new Shell(Display.getDefault());
		MainWindow window = new MainWindow(shell, new MessageOutput(System.out));
		AppHost.getInstance().init(new ApplicationState(), window, info);
		AppHost.getInstance().setMainWindow(window);
		BrowserHost browser = window.createBrowser();
		Control[] selector = ((Composite) browser.getChildren()[0]).getChildren();
		selector[selector.length - 1].notifyListeners(SWT.MouseUp, new Event());
		Tree tree = browser.getTree();
		assertEquals(Perspective.MY_ROOF_DEVICES, ((PerspectiveTreeItem) tree.getItem(0).getData()).getPerspective());
		for (int i = 0; i < 300 && tree.getItem(0).getItemCount() == 0; i++) {
			if (!shell.getDisplay().readAndDispatch()) {
				Thread.sleep(50);
			}
		}
		assertEquals(1, tree.getItem(0).getItemCount());
		return browser;
	}

	private static <T extends Control> T find(Composite parent, Class<T> type) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			T found = child instanceof Composite ? find((Composite) child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
