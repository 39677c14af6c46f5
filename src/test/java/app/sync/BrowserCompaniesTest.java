package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * With an account logged in, the browser's Companies row lists the account's companies, and a
 * company row its groups, and the listGroups command prints the account's groups; the elements come
 * from the storage service's stand-in (needs a display: Xvfb).
 */
class BrowserCompaniesTest {

	@TempDir
	Path dir;

	/** The data of the storage service's stand-in of this test JVM (ElementRequestTest.standIn). */
	@TempDir
	static Path data;

	/** The stand-in, which keeps the elements. */
	private StorageServiceStandIn server;

	/** The account (alice's, logged in through the stand-in) whose listing names the company Acme and its group Sales. */
	private ElementKey key;
	/** The account's own element, whose keys the session's elements are read with (its key ring). */
	private ElementKey ring;
	/** alice's account, the company's admin: her home and her key ring. */
	private UserAccount admin;
	private Menu shownMenu;
	private SessionLoader session;

	private AccountRegistry serve() throws Exception {
		server = ElementRequestTest.standIn(data);
		AccountRegistry registry = ElementRequestTest.login(data, "alice", "secret");
		key = new ElementKey(registry.getFragmentStore().getRootKey());
		ring = new ElementKey(key, new ChildKey((byte) 1, key.getServerId(), key.getId()));
		Properties paths = new Properties();
		paths.setProperty("basepath", dir.toString());
		AppContext3.initialize(new AppSession(Globals.getInstance(), Globals.applicationInfo, new SessionConfig(new PathConfig(paths)), null));
		ServiceRegistry services = new ServiceRegistry();
		services.register(ImageSupportSettings.class, new ImageSupportSettings());
		AppHost.getInstance().setRegistry(services);
		Globals.properties.setProperty("noSync", "true");
		ChildKey companyId = new ChildKey((byte) 15, 0, 43);
		ElementKey groupKey = new ElementKey(new ChildKey((byte) 36, 0, 44));
		admin = new UserAccount(key, new CryptoKeyPair());
		CompanyElement company = new CompanyElement(new CompanyName("Acme"), new ElementKey(companyId), 1L,
				admin.getKeyId(), admin.getPublicKey(), null);
		company.addMember(groupKey);
		// the account's element lists the company and its group in its dir node
		DirNode listing = new DirNode(admin);
		listing.insertChild(companyId, 1);
		listing.insertChild(groupKey.getChildId(), 2);
		admin.setDirNode(listing.getId(), 0);
		server.store(key, new ElementReply(admin));
		server.store(ring, new ElementReply(admin));
		server.store(listing.getKey(), new ElementReply(listing));
		server.store(company.getKey(), new ElementReply(company));
		server.store(groupKey, new ElementReply(new FolderElement(groupKey, key, ElementType.of("Sales"), 1000)));
		return registry;
	}

	@AfterEach
	void logOut() {
		Globals.properties.remove("noSync");
		AccountRegistry.setInstance(null);
		AppHost.getInstance().setRegistry(null);
		// the shared proxy stays connected to the stand-in, though a test may have told it that it can't
		// be had: the next test's login goes through it
		SharedProxy.getInstance().getStatus().setOnline(true);
	}

	@Test
	void theCompaniesRowListsTheAccountsCompany() throws Exception {
		AccountRegistry registry = serve();
		Shell shell = new Shell(Display.getDefault());
		try {
			AccountRegistry.setInstance(registry);
			BrowserHost browser = openBrowser(shell, System.out);
			showCompanies(browser);
			Tree tree = browser.getTree();
			assertEquals(Perspective.MY_COMPANIES, ((PerspectiveTreeItem) tree.getItem(0).getData()).getPerspective());
			assertEquals(1, tree.getItem(0).getItemCount());
			assertEquals("Acme", tree.getItem(0).getItem(0).getText());
			// expanding the company row lists its group
			((FileTreeItem) tree.getItem(0).getItem(0).getData()).expand();
			assertEquals("Sales", tree.getItem(0).getItem(0).getItem(0).getText());
			session.dispose(true);
		} finally {
			shell.dispose();
		}
	}

	@Test
	void theCompanysRowMigratesItLinkingItsGroupToIt() throws Exception {
		AccountRegistry registry = serve();
		Shell shell = new Shell(Display.getDefault());
		try {
			AccountRegistry.setInstance(registry);
			BrowserHost browser = openBrowser(shell, System.out);
			// the index learns the name of a company whose element the account's keys open
			registry.getNameIndex().put(new CompanyName("Acme"), new ChildKey((byte) 15, 0, 43));
			showCompanies(browser);
			MenuItem migrate = companyMenu(browser.getTree(), Messages3.getString("CompanyMigration.title"))[0];
			// the storage service can't be had: the company's side of the link fails at once
			SharedProxy.getInstance().getStatus().setOnline(false);
			migrate.notifyListeners(SWT.Selection, new Event());
			// the group's element, stored anew, names the company
			ElementKey groupKey = new ElementKey(new ChildKey((byte) 36, 0, 44));
			GroupData group = null;
			for (int i = 0; i < 100 && (group == null || group.getCompanyId() == null); i++) {
				Display.getDefault().readAndDispatch();
				Thread.sleep(100);
				group = (GroupData) server.load(groupKey).toResult();
			}
			assertEquals(new ChildKey((byte) 15, 0, 43), group.getCompanyId());
			session.dispose(true);
		} finally {
			shell.dispose();
		}
	}

	/** The entries of the company's row's menu, or of its submenu named text (a menu shown before is hidden). */
	private MenuItem[] companyMenu(Tree tree, String text) throws InterruptedException {
		if (shownMenu != null) {
			shownMenu.setVisible(false);
		}
		Menu[] shown = new Menu[1];
		Listener show = e -> shown[0] = e.widget instanceof Menu ? (Menu) e.widget : shown[0];
		Display.getDefault().addFilter(SWT.Show, show);
		tree.setSelection(tree.getItem(0).getItem(0));
		tree.notifyListeners(SWT.MenuDetect, new Event());
		for (int i = 0; i < 100 && shown[0] == null; i++) {
			Display.getDefault().readAndDispatch();
			Thread.sleep(20);
		}
		Display.getDefault().removeFilter(SWT.Show, show);
		shownMenu = shown[0];
		for (MenuItem item : shown[0].getItems()) {
			if (item.getText().equals(text)) {
				return item.getMenu() == null ? new MenuItem[] { item } : item.getMenu().getItems();
			}
		}
		return new MenuItem[0];
	}

	/** The main window's browser over the shell, its texts to out, and the session of the account's key. */
	private BrowserHost openBrowser(Shell shell, PrintStream out) {
		MainWindow window = new MainWindow(shell, new MessageOutput(out));
		AppHost.getInstance().setMainWindow(window);
		BrowserHost browser = window.createBrowser();
		session = new SessionLoader(new Session2(key), window);
		return browser;
	}

	/** Shows the Companies perspective: the selector's fifth entry (Files, Contacts, Groups, News, Companies). */
	private static void showCompanies(BrowserHost browser) {
		((Composite) browser.getChildren()[0]).getChildren()[4].notifyListeners(SWT.MouseUp, new Event());
	}

	@Test
	void theCompanysRowPromotesAGroupAdminAndDemotesHimAgain() throws Exception {
		AccountRegistry registry = serve();
		// bob is a member and admin of the company's group Sales
		ElementKey bobKey = new ElementKey(new ChildKey((byte) 26, 0, 45));
		server.store(bobKey, new ElementReply(new UserAccount(bobKey, new CryptoKeyPair())));
		ElementKey groupKey = new ElementKey(new ChildKey((byte) 36, 0, 44));
		AccountRegistry.setInstance(registry);
		FolderElement group = (FolderElement) server.load(groupKey).toResult();
		group.addAdmin(bobKey);
		server.store(groupKey, new ElementReply(group));
		registry.setContext(new AccountContext(admin, null, new LinkedBlockingQueue<Result>()));
		Shell shell = new Shell(Display.getDefault());
		try {
			BrowserHost browser = openBrowser(shell, System.out);
			// the storage service can't be had: the server's side of each change fails at once
			SharedProxy.getInstance().getStatus().setOnline(false);
			showCompanies(browser);
			Tree tree = browser.getTree();
			Company company = (Company) registry.getNode(new ChildKey((byte) 15, 0, 43));

			MenuItem[] promote = companyMenu(tree, Messages3.getString("MCompany.promoteToAdmin"));
			assertEquals(1, promote.length);
			String bob = promote[0].getText();
			promote[0].notifyListeners(SWT.Selection, new Event());
			for (int i = 0; i < 100 && !company.isAdminUser(bobKey); i++) {
				Thread.sleep(50);
			}
			assertTrue(company.isAdminUser(bobKey));

			for (MenuItem item : companyMenu(tree, Messages3.getString("MCompany.demoteAdmin"))) {
				if (item.getText().equals(bob)) {
					item.notifyListeners(SWT.Selection, new Event());
				}
			}
			for (int i = 0; i < 100 && company.isAdminUser(bobKey); i++) {
				Thread.sleep(50);
			}
			assertFalse(company.isAdminUser(bobKey));
			assertTrue(company.isAdminUser(key));
			session.dispose(true);
		} finally {
			shell.dispose();
		}
	}

	@Test
	void aBusinessGroupTheServerCantCreateIsReported() throws Exception {
		AccountRegistry registry = serve();
		AccountRegistry.setInstance(registry);
		registry.setContext(new AccountContext(admin, null, new LinkedBlockingQueue<Result>()));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Shell shell = new Shell(Display.getDefault());
		try {
			BrowserHost browser = openBrowser(shell, new PrintStream(out, true));
			SharedProxy.getInstance().getStatus().setOnline(false);
			showCompanies(browser);
			// the new group's name is typed into the prompt and confirmed
			BrowserTest.answerPrompt(shell, "Marketing");
			companyMenu(browser.getTree(), Messages3.getString("MCompany.addBusinessGroup"))[0].notifyListeners(SWT.Selection, new Event());
			String error = Messages3.getString("MCompany.addBusinessGroup.error.general");
			for (int i = 0; i < 100 && !out.toString().contains(error); i++) {
				Display.getDefault().readAndDispatch();
				Thread.sleep(50);
			}
			assertTrue(out.toString().contains(error), out.toString());
			session.dispose(true);
		} finally {
			shell.dispose();
		}
	}

	@Test
	void theCompanysRowShowsTheStorageOfItsGroupsOrWhyItCant() throws Exception {
		AccountRegistry registry = serve();
		AccountRegistry.setInstance(registry);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Shell shell = new Shell(Display.getDefault());
		try {
			BrowserHost browser = openBrowser(shell, new PrintStream(out, true));
			SharedProxy.getInstance().getStatus().setOnline(false);
			showCompanies(browser);
			String title = Messages3.getString("GroupStorageDetails.title", "Acme");
			companyMenu(browser.getTree(), title)[0].notifyListeners(SWT.Selection, new Event());
			assertEquals(title, shell.getShells()[shell.getShells().length - 1].getText());
			// the storage service can't be had: the page can't load its groups, and says so
			String error = Messages3.getString("GroupStorageDetails.loadingErrorMessage");
			for (int i = 0; i < 100 && !out.toString().contains(error); i++) {
				Display.getDefault().readAndDispatch();
				Thread.sleep(50);
			}
			assertTrue(out.toString().contains(error), out.toString());
			session.dispose(true);
		} finally {
			shell.dispose();
		}
	}

	@Test
	void theSessionLeavesACompanyNoneOfItsGroupsBelongsTo() throws Exception {
		AccountRegistry registry = serve();
		// the account's own element: not one of Acme's admins; its group Sales names no company
		UserAccount account = new UserAccount(new ElementKey(new ChildKey((byte) 26, 0, 46)), new CryptoKeyPair());
		server.store(ring, new ElementReply(account));
		AccountRegistry.setInstance(registry);
		registry.startContext();
		// the storage service takes the account out of Acme: its listing no longer names the company
		ElementKey listing = new ElementKey(key, admin.getChildKey());
		ChildKey acme = new ChildKey((byte) 15, 0, 43);
		for (int i = 0; i < 100 && listed(listing).contains(acme); i++) {
			Thread.sleep(50);
		}
		assertEquals(List.of(new ChildKey((byte) 36, 0, 44)), listed(listing));
	}

	/** The keys the stand-in's listing lists. */
	private List<ChildKey> listed(ElementKey listing) {
		ChildrenSource none = (ChildrenSource) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ChildrenSource.class }, (proxy, method, args) -> null);
		return new ArrayList<ChildKey>(((DirNode) server.load(listing).toResult()).getChildKeys(false, null, none));
	}

	@Test
	void listGroupsPrintsTheGroupsTheAccountLists() throws Exception {
		AccountRegistry registry = serve();
		Shell shell = new Shell(Display.getDefault());
		try {
			MainWindow window = new MainWindow(shell, new MessageOutput(System.out));
			AccountRegistry.setInstance(registry);
			SessionLoader session = new SessionLoader(new Session2(key), window);
			registry.getHomeContainer().ensureLoaded();
			CommandRegistry2 commands = new CommandRegistry2();
			new CommandShell(commands, window);
			assertEquals("Sales" + System.lineSeparator(), commands.execute(new String[] { "listGroups" }));
			session.dispose(true);
		} finally {
			shell.dispose();
		}
	}
}
