package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The browser's Groups row offers the Add Public Group dialog: OK stays disabled while the name is
 * empty, and OK on a name creates the group, which the account then lists among its groups; a
 * group's row offers the Manage Group dialog, whose OK stores the group's roles and link; the
 * Groups row's Find Groups wizard lists the open, listed groups the server finds and joins the
 * checked one, which the Groups row then lists; alice is logged in through the storage service's stand-in on 127.0.0.1, which keeps
 * the elements and answers the search and the join (needs a display: Xvfb).
 */
class BrowserGroupsTest {

	@TempDir
	Path dir;

	/** The stand-in's data, kept for all the tests. */
	@TempDir
	static Path service;

	private ElementKey key;
	private final ElementKey groupKey = new ElementKey(new ChildKey((byte) 36, 0, 44));
	private UserAccount admin;
	private StorageServiceStandIn server;

	@AfterEach
	void stopServer() {
		Globals.properties.remove("noSync");
		AccountRegistry.setInstance(null);
		AppHost.getInstance().setRegistry(null);
	}

	/** Alice logged in, her account listing nothing but, when a name is given, her group 36/0/44 of that name. */
	private AccountRegistry serve(String group) throws Exception {
		server = ElementRequestTest.standIn(service);
		AccountRegistry registry = ElementRequestTest.login(dir, "alice", "secret");
		key = new ElementKey(registry.getFragmentStore().getRootKey());
		SyncOverviewPageTest.initialize(dir);
		Globals.properties.setProperty("noSync", "true");
		// the account (alice) with an empty listing
		admin = (UserAccount) server.load(key).toResult();
		DirNode listing = new DirNode(admin);
		if (group != null) {
			listing.insertChild(groupKey.getChildId(), 1);
			server.store(groupKey, new ElementReply(new FolderElement(groupKey, key, ElementType.of(group), 1000)));
		}
		admin.setDirNode(listing.getId(), 0);
		server.store(key, new ElementReply(admin));
		server.store(listing.getKey(), new ElementReply(listing));
		return registry;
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
			Shell dialog = chooseGroupsEntry(browser, shell, "AddPublicGroupDialog.title");

			Button ok = (Button) dialog.getDefaultButton();
			assertFalse(ok.isEnabled());
			controls(dialog, Text.class).get(0).setText("Team");
			assertTrue(ok.isEnabled());
			// new members need no confirmation: anyone may join
			buttons(dialog, SWT.CHECK).get(0).setSelection(false);
			ok.notifyListeners(SWT.Selection, new Event());
			until(display, dialog::isDisposed);
			assertTrue(dialog.isDisposed());
			List<String> groups = new ArrayList<String>();
			for (Container group : registry.getFragmentStore().getAccounts()) {
				groups.add(group.getNameString());
				// its creator is its admin; it is open and, public, listed
				assertTrue(((AdminAccount) group).isAdminUser(key));
				assertTrue(((AdminAccount) group).isOpen() && ((AdminAccount) group).isListed());
			}
			assertEquals(List.of("Team"), groups);
			// the Groups row lists it at once
			assertEquals("Team", browser.getTree().getItem(0).getItem(0).getText());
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
		((FolderElement) server.load(groupKey).toResult()).addAdmin(admin.getKeyId());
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
			String link = controls(boxes.get(2).getParent(), Text.class).get(0).getText();
			assertTrue(link.startsWith(ServerConfig.SHARED_PREFIX));
			((Button) dialog.getDefaultButton()).notifyListeners(SWT.Selection, new Event());
			until(display, dialog::isDisposed);
			assertTrue(dialog.isDisposed());
			// the group's element, stored anew, has the roles and the link
			AccountGroupModel stored = new AccountGroupModel(registry);
			((GroupData) server.load(groupKey).toResult()).readSettings(stored);
			assertTrue(stored.isMembersWrite() && stored.isMembersInvite() && stored.isLinkEnabled());
			assertEquals(link, stored.getLink());
			session.dispose(true);
		} finally {
			shell.dispose();
		}
	}

	/**
	 * Shows the Groups row's menu (the selector's third entry: Files, Contacts, Groups), chooses its
	 * entry of the text and gives the dialog it opened.
	 */
	private static Shell chooseGroupsEntry(BrowserHost browser, Shell shell, String text) throws Exception {
		((Composite) browser.getChildren()[0]).getChildren()[2].notifyListeners(SWT.MouseUp, new Event());
		Tree tree = browser.getTree();
		tree.setSelection(tree.getItem(0));
		tree.notifyListeners(SWT.MenuDetect, new Event());
		Field menus = Decorations.class.getDeclaredField("menus");
		menus.setAccessible(true);
		int before = shell.getDisplay().getShells().length;
		for (Menu each : (Menu[]) menus.get(shell)) {
			if (each != null && !each.isDisposed() && each.getItemCount() > 0
					&& "AddPublicGroupDialog.title".equals(each.getItem(0).getText())) {
				for (MenuItem item : each.getItems()) {
					if (item.getText().equals(text)) {
						item.notifyListeners(SWT.Selection, new Event());
					}
				}
			}
		}
		return shell.getDisplay().getShells()[before];
	}

	@Test
	void theGroupsRowFindsAGroupAndJoinsIt() throws Exception {
		AccountRegistry registry = serve(null);
		// the server finds bob's two listed groups whose names hold the term; Opera, not open to join, is left out
		ElementKey open = new ElementKey(new ChildKey((byte) 36, 0, 46));
		ElementKey closed = new ElementKey(new ChildKey((byte) 36, 0, 47));
		server.store(open, new ElementReply(group(open, "Open", true)));
		server.store(closed, new ElementReply(group(closed, "Opera", false)));
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			MainWindow window = new MainWindow(shell, new MessageOutput(System.out));
			AppHost.getInstance().setMainWindow(window);
			AccountRegistry.setInstance(registry);
			BrowserHost browser = window.createBrowser();
			SessionLoader session = new SessionLoader(new Session2(key), window);
			Shell dialog = chooseGroupsEntry(browser, shell, Messages3.getString("FindGroupsWizardFacade.title"));

			// nothing found yet: OK is disabled
			Button ok = (Button) dialog.getDefaultButton();
			assertFalse(ok.isEnabled());
			controls(dialog, Text.class).get(0).setText("Op");
			for (Button button : buttons(dialog, SWT.PUSH)) {
				if (button.getText().equals("FindGroupsDialog.search")) {
					button.notifyListeners(SWT.Selection, new Event());
				}
			}
			until(display, () -> !buttons(dialog, SWT.CHECK).isEmpty());
			List<Button> rows = buttons(dialog, SWT.CHECK);
			assertEquals(1, rows.size());
			assertEquals("Open", rows.get(0).getText());
			assertTrue(ok.isEnabled());
			rows.get(0).setSelection(true);
			ok.notifyListeners(SWT.Selection, new Event());
			String summary = Messages3.getString("FindGroupsWizardSearchSummaryFacade.joined1group", "Open");
			until(display, () -> controls(dialog, Label.class).stream().anyMatch(l -> l.getText().equals(summary)));
			assertTrue(controls(dialog, Label.class).stream().anyMatch(l -> l.getText().equals(summary)));
			// alice joined Open alone: she is its member
			assertEquals(List.of(key.getRoot()), List.of(((FolderElement) server.load(open).toResult()).getMemberKeys()));
			// and the Groups row, shown again, lists it
			browser.showPerspective(Perspective.MY_GROUPS);
			assertEquals("Open", browser.getTree().getItem(0).getItem(0).getText());
			session.dispose(true);
		} finally {
			shell.dispose();
		}
	}

	/** A listed group of bob's of the name, open to join or not. */
	private FolderElement group(ElementKey group, String name, boolean open) {
		FolderElement element = new FolderElement(group, server.account("bob"), ElementType.of(name), 1000);
		element.setAccess(open, true);
		return element;
	}

	/** Runs the display's events until the condition holds, 10 seconds at most. */
	static void until(Display display, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.sleep(10);
			}
		}
	}

	static List<Button> buttons(Composite parent, int style) {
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

	static <T extends Control> List<T> controls(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(controls((Composite) child, type));
			}
		}
		return found;
	}
}
