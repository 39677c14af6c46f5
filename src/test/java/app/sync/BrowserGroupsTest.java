package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The browser's Groups row offers the Add Public Group dialog: OK stays disabled while the name is
 * empty, and OK on a name creates the group, which the account then lists among its groups; a
 * group's row offers the Manage Group dialog, whose OK stores the group's roles and link; the
 * elements come from a plain-TCP server on 127.0.0.1 (needs a display: Xvfb).
 */
class BrowserGroupsTest {

	@TempDir
	Path dir;

	private final Map<ElementKey, ElementReply> elements = new ConcurrentHashMap<ElementKey, ElementReply>();
	private final ElementKey key = new ElementKey(new ChildKey((byte) 26, 0, 42));
	private final ElementKey groupKey = new ElementKey(new ChildKey((byte) 36, 0, 44));
	private UserAccount admin;
	private ServerBootstrap sb;
	private Channel server;

	@AfterEach
	void stopServer() {
		Globals.properties.remove("noSync");
		AccountRegistry.setInstance(null);
		AppHost.getInstance().setRegistry(null);
		server.close().awaitUninterruptibly();
		sb.releaseExternalResources();
	}

	/** The account (alice) and, when a name is given, her group 36/0/44 of that name, served. */
	private AccountRegistry serve(String group) throws Exception {
		Properties paths = new Properties();
		paths.setProperty("basepath", dir.toString());
		ApplicationInfo info = new ApplicationInfo(new File(dir.toFile(), "application.properties"));
		Globals.setApplicationInfo(info);
		AppContext3.initialize(new AppSession(Globals.getInstance(), info, new SessionConfig(new PathConfig(paths)), null));
		ServiceRegistry services = new ServiceRegistry();
		services.register(ImageSupportSettings.class, new ImageSupportSettings());
		AppHost.getInstance().setRegistry(services);
		Globals.properties.setProperty("noSync", "true");
		// the account (alice) with an empty listing
		admin = new UserAccount(key, new CryptoKeyPair());
		DirNode listing = new DirNode(admin);
		if (group != null) {
			listing.insertChild(groupKey.getChildId(), 1);
			elements.put(groupKey, new ElementReply(new FolderElement(groupKey, key, ElementType.of(group), 1000)));
		}
		admin.setDirNode(listing.getId(), 0);
		elements.put(key, new ElementReply(admin));
		elements.put(listing.getKey(), new ElementReply(listing));
		sb = new ServerBootstrap(new NioServerSocketChannelFactory());
		server = ElementRequestTest.serve(sb, elements);
		return new AccountStore(key, new UserProfile(new UserName("alice", false)),
				new ClientConfig(server.getLocalAddress(), new DirectProxyConfig()), Executors.newCachedThreadPool()).getRepository();
	}

	@Test
	void theGroupsRowCreatesAPublicGroup() throws Exception {
		AccountRegistry registry = serve(null);
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			MainWindow window = new MainWindow(shell, new MessageOutput(System.out));
			AppHost.getInstance().setMainWindow(window);
			AccountRegistry.setInstance(registry);
			BrowserHost browser = window.createBrowser();
			SessionLoader session = new SessionLoader(new Session2(key), window);
			// the selector's third entry: Files, Contacts, Groups
			((Composite) browser.getChildren()[0]).getChildren()[2].notifyListeners(SWT.MouseUp, new Event());
			Tree tree = browser.getTree();
			tree.setSelection(tree.getItem(0));
			tree.notifyListeners(SWT.MenuDetect, new Event());
			Field menus = Decorations.class.getDeclaredField("menus");
			menus.setAccessible(true);
			Menu menu = null;
			for (Menu each : (Menu[]) menus.get(shell)) {
				if (each != null && !each.isDisposed() && each.getItemCount() == 1
						&& "AddPublicGroupDialog.title".equals(each.getItem(0).getText())) {
					menu = each;
				}
			}
			int before = display.getShells().length;
			menu.getItem(0).notifyListeners(SWT.Selection, new Event());
			Shell dialog = display.getShells()[before];

			Button ok = (Button) dialog.getDefaultButton();
			assertFalse(ok.isEnabled());
			texts(dialog).get(0).setText("Team");
			assertTrue(ok.isEnabled());
			ok.notifyListeners(SWT.Selection, new Event());
			long end = System.currentTimeMillis() + 10000;
			while (!dialog.isDisposed() && System.currentTimeMillis() < end) {
				if (!display.readAndDispatch()) {
					Thread.sleep(10);
				}
			}
			assertTrue(dialog.isDisposed());
			List<String> groups = new ArrayList<String>();
			for (Container group : registry.getFragmentStore().getAccounts()) {
				groups.add(group.getNameString());
				// its creator is its admin
				assertTrue(((AdminAccount) group).isAdminUser(key));
			}
			assertEquals(List.of("Team"), groups);
			session.dispose(true);
		} finally {
			shell.dispose();
		}
	}

	@Test
	void aGroupsRowManagesItsRolesAndAccessLink() throws Exception {
		AccountRegistry registry = serve("Team");
		AccountRegistry.setInstance(registry);
		registry.setContext(new AccountContext(admin, null, new LinkedBlockingQueue<Result>()));
		((FolderElement) elements.get(groupKey).toResult()).addAdmin(admin.getKeyId());
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			MainWindow window = new MainWindow(shell, new MessageOutput(System.out));
			AppHost.getInstance().setMainWindow(window);
			BrowserHost browser = window.createBrowser();
			SessionLoader session = new SessionLoader(new Session2(key), window);
			((Composite) browser.getChildren()[0]).getChildren()[2].notifyListeners(SWT.MouseUp, new Event());
			Tree tree = browser.getTree();
			assertEquals("Team", tree.getItem(0).getItem(0).getText());
			tree.setSelection(tree.getItem(0).getItem(0));
			Menu[] shown = new Menu[1];
			display.addFilter(SWT.Show, e -> shown[0] = e.widget instanceof Menu ? (Menu) e.widget : shown[0]);
			tree.notifyListeners(SWT.MenuDetect, new Event());
			for (int i = 0; i < 100 && shown[0] == null; i++) {
				display.readAndDispatch();
				Thread.sleep(20);
			}
			int before = display.getShells().length;
			for (MenuItem item : shown[0].getItems()) {
				if (item.getText().equals(Messages3.getString("ManageGroupDialog.title"))) {
					item.notifyListeners(SWT.Selection, new Event());
				}
			}
			Shell dialog = display.getShells()[before];
			// the roles tab: inviting without writing is not kept, writing comes with it
			List<Button> boxes = buttons(dialog, SWT.CHECK);
			boxes.get(1).setSelection(true);
			boxes.get(1).notifyListeners(SWT.Selection, new Event());
			assertTrue(boxes.get(0).getSelection());
			// the access tab: enabling the link makes one and shows it
			boxes.get(2).setSelection(true);
			boxes.get(2).notifyListeners(SWT.Selection, new Event());
			String link = texts(boxes.get(2).getParent()).get(0).getText();
			assertTrue(link.startsWith(ServerConfig.SHARED_PREFIX));
			((Button) dialog.getDefaultButton()).notifyListeners(SWT.Selection, new Event());
			long end = System.currentTimeMillis() + 10000;
			while (!dialog.isDisposed() && System.currentTimeMillis() < end) {
				if (!display.readAndDispatch()) {
					Thread.sleep(10);
				}
			}
			assertTrue(dialog.isDisposed());
			// the group's element, stored anew, has the roles and the link
			AccountGroupModel stored = new AccountGroupModel(registry);
			((GroupData) elements.get(groupKey).toResult()).readSettings(stored);
			assertTrue(stored.isMembersWrite() && stored.isMembersInvite() && stored.isLinkEnabled());
			assertEquals(link, stored.getLink());
			session.dispose(true);
		} finally {
			shell.dispose();
		}
	}

	private static List<Button> buttons(Composite parent, int style) {
		List<Button> found = new ArrayList<Button>();
		for (Control child : parent.getChildren()) {
			if (child instanceof Button && (child.getStyle() & style) != 0) {
				found.add((Button) child);
			}
			if (child instanceof Composite) {
				found.addAll(buttons((Composite) child, style));
			}
		}
		return found;
	}

	static List<Text> texts(Composite parent) {
		List<Text> found = new ArrayList<Text>();
		for (Control child : parent.getChildren()) {
			if (child instanceof Text) {
				found.add((Text) child);
			}
			if (child instanceof Composite) {
				found.addAll(texts((Composite) child));
			}
		}
		return found;
	}
}
