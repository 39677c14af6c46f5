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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * With an account logged in, the browser's Companies row lists the account's companies, and a
 * company row its groups, and the listGroups command prints the account's groups; the company Acme
 * is the storage service's stand-in's, given to alice with its group Sales as its command line gives
 * one, and its row's jobs act on what the stand-in holds (needs a display: Xvfb).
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
	/** alice's key ring, the company's admin as the session's context holds her. */
	private Account admin;
	/** The stand-in's company Acme and its group Sales, of which bob is a member too. */
	private ElementKey companyKey;
	private ElementKey groupKey;
	private Menu shownMenu;
	private SessionLoader session;

	private AccountRegistry serve() throws Exception {
		server = ElementRequestTest.standIn(data);
		AccountRegistry registry = ElementRequestTest.login(data, "alice", "secret");
		key = new ElementKey(registry.getFragmentStore().getRootKey());
		Properties paths = new Properties();
		paths.setProperty("basepath", dir.toString());
		AppContext3.initialize(new AppSession(Globals.getInstance(), Globals.applicationInfo, new SessionConfig(new PathConfig(paths)), null));
		ServiceRegistry services = new ServiceRegistry();
		services.register(ImageSupportSettings.class, new ImageSupportSettings());
		AppHost.getInstance().setRegistry(services);
		Globals.properties.setProperty("noSync", "true");
		server.giveCompany("alice@Acme", "Sales");
		server.giveCompany("bob@Acme", "Sales");
		companyKey = server.company("Acme").getKey();
		groupKey = server.company("Acme").getMemberKeys()[0];
		admin = (Account) server.load(new ChildKey((byte) 1, key.getServerId(), key.getId())).toResult();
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
			// as after a login, the window shows the Files perspective first: the account's row
			Tree tree = browser.getTree();
			while (shell.getDisplay().readAndDispatch()) {
			}
			assertEquals(Perspective.MY_FILES, ((PerspectiveTreeItem) tree.getItem(0).getData()).getPerspective());
			assertTrue(java.util.Arrays.stream(tree.getItem(0).getItems()).anyMatch(row -> row.getText().equals("Acme")));
			showCompanies(browser);
			assertEquals(Perspective.MY_COMPANIES, ((PerspectiveTreeItem) tree.getItem(0).getData()).getPerspective());
			TreeItem acme = acme(tree);
			// expanding the company row lists its group
			((FileTreeItem) acme.getData()).expand();
			assertTrue(java.util.Arrays.stream(acme.getItems()).anyMatch(row -> row.getText().equals("Sales")));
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
			showCompanies(browser);
			companyMenu(browser.getTree(), Messages3.getString("CompanyMigration.title"))[0].notifyListeners(SWT.Selection, new Event());
			// the group's element, stored anew, names the company
			GroupData group = null;
			for (int i = 0; i < 100 && (group == null || group.getCompanyId() == null); i++) {
				Display.getDefault().readAndDispatch();
				Thread.sleep(100);
				group = (GroupData) server.load(groupKey).toResult();
			}
			assertEquals(companyKey.getChildId(), group.getCompanyId());
			assertTrue(server.company("Acme").isMember(groupKey));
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
		tree.setSelection(acme(tree));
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

	/** The row of the company Acme (the test of the leave gives alice another company). */
	private static TreeItem acme(Tree tree) {
		for (TreeItem row : tree.getItem(0).getItems()) {
			if (row.getText().equals("Acme")) {
				return row;
			}
		}
		return null;
	}

	/** The first table among the composite's children, at any depth. */
	private static Table table(Composite parent) {
		for (org.eclipse.swt.widgets.Control child : parent.getChildren()) {
			Table found = child instanceof Table ? (Table) child : child instanceof Composite ? table((Composite) child) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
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
		// bob is an admin of the company's group Sales too
		ElementKey bobKey = new ElementKey(server.account("bob"));
		AccountRegistry.setInstance(registry);
		for (ElementKey each : server.company("Acme").getMemberKeys()) {
			((FolderElement) server.load(each).toResult()).addAdmin(bobKey);
		}
		registry.setContext(new AccountContext(admin, null, new LinkedBlockingQueue<Result>()));
		Shell shell = new Shell(Display.getDefault());
		try {
			BrowserHost browser = openBrowser(shell, System.out);
			showCompanies(browser);
			Tree tree = browser.getTree();
			Company company = (Company) registry.getNode(companyKey);

			MenuItem[] promote = companyMenu(tree, Messages3.getString("MCompany.promoteToAdmin"));
			assertEquals(1, promote.length);
			String bob = promote[0].getText();
			promote[0].notifyListeners(SWT.Selection, new Event());
			for (int i = 0; i < 100 && !server.company("Acme").isAdminKey(bobKey); i++) {
				Thread.sleep(50);
			}
			assertTrue(company.isAdminUser(bobKey) && server.company("Acme").isAdminKey(bobKey));

			for (MenuItem item : companyMenu(tree, Messages3.getString("MCompany.demoteAdmin"))) {
				if (item.getText().equals(bob)) {
					item.notifyListeners(SWT.Selection, new Event());
				}
			}
			for (int i = 0; i < 100 && server.company("Acme").isAdminKey(bobKey); i++) {
				Thread.sleep(50);
			}
			assertFalse(company.isAdminUser(bobKey) || server.company("Acme").isAdminKey(bobKey));
			assertTrue(company.isAdminUser(key));
			session.dispose(true);
		} finally {
			shell.dispose();
		}
	}

	@Test
	void aBusinessGroupIsMadeInTheCompanyAndATakenNameRefused() throws Exception {
		AccountRegistry registry = serve();
		AccountRegistry.setInstance(registry);
		registry.setContext(new AccountContext(admin, null, new LinkedBlockingQueue<Result>()));
		Shell shell = new Shell(Display.getDefault());
		try {
			BrowserHost browser = openBrowser(shell, System.out);
			showCompanies(browser);
			// the new group's name is typed into the prompt and confirmed: one of the company's groups has it
			BrowserTest.answerPrompt(shell, "sales");
			companyMenu(browser.getTree(), Messages3.getString("MCompany.addBusinessGroup"))[0].notifyListeners(SWT.Selection, new Event());
			assertEquals(Messages3.getString("MCompany.addBusinessGroup.error.nameTaken", "sales"), ErrorDialogsTest.shownError());
			BrowserTest.answerPrompt(shell, "Marketing");
			companyMenu(browser.getTree(), Messages3.getString("MCompany.addBusinessGroup"))[0].notifyListeners(SWT.Selection, new Event());
			for (int i = 0; i < 100 && server.company("Acme").getMemberKeys().length < 2; i++) {
				Display.getDefault().readAndDispatch();
				Thread.sleep(50);
			}
			ElementKey made = server.company("Acme").getMemberKeys()[1];
			assertEquals("Marketing", ((Folder) server.load(made).toResult()).getName().getName());
			// the company's row lists it without a restart
			for (int i = 0; i < 20; i++) {
				Display.getDefault().readAndDispatch();
				Thread.sleep(50);
			}
			((FileTreeItem) acme(browser.getTree()).getData()).expand();
			assertTrue(java.util.Arrays.stream(acme(browser.getTree()).getItems()).anyMatch(row -> row.getText().equals("Marketing")));
			session.dispose(true);
		} finally {
			shell.dispose();
		}
	}

	@Test
	void theCompanysRowShowsTheStorageOfItsGroups() throws Exception {
		AccountRegistry registry = serve();
		AccountRegistry.setInstance(registry);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Shell shell = new Shell(Display.getDefault());
		try {
			BrowserHost browser = openBrowser(shell, new PrintStream(out, true));
			showCompanies(browser);
			String title = Messages3.getString("GroupStorageDetails.title", "Acme");
			companyMenu(browser.getTree(), title)[0].notifyListeners(SWT.Selection, new Event());
			Shell page = shell.getShells()[shell.getShells().length - 1];
			assertEquals(title, page.getText());
			// the page lists the company's groups with their members, as the stand-in holds them
			Table groups = table(page);
			for (int i = 0; i < 100 && !groups.getItem(0).getText(1).contains("bob"); i++) {
				Display.getDefault().readAndDispatch();
				Thread.sleep(50);
			}
			assertEquals("Sales", groups.getItem(0).getText(0));
			assertEquals("alice, bob", groups.getItem(0).getText(1));
			session.dispose(true);
		} finally {
			shell.dispose();
		}
	}

	@Test
	void theSessionLeavesACompanyNoneOfItsGroupsBelongsTo() throws Exception {
		serve();
		// bob, no admin of the company Beta, is a member of its group Ops, which names no company
		server.giveCompany("alice@Beta", "Ops");
		server.giveCompany("bob@Beta", "Ops");
		AccountRegistry registry = ElementRequestTest.login(data, "bob", "pw");
		AccountRegistry.setInstance(registry);
		ElementKey bob = new ElementKey(server.account("bob"));
		ElementKey listing = new ElementKey(bob, ((Folder) server.load(bob).toResult()).getChildKey());
		ChildKey beta = server.company("Beta").getKey().getChildId();
		assertTrue(listed(listing).contains(beta));
		registry.startContext();
		// the storage service takes bob out of Beta: his listing no longer names the company
		for (int i = 0; i < 100 && listed(listing).contains(beta); i++) {
			Thread.sleep(50);
		}
		assertFalse(listed(listing).contains(beta));
		assertTrue(listed(listing).contains(server.company("Beta").getMemberKeys()[0].getChildId()));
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
			assertTrue(commands.execute(new String[] { "listGroups" }).contains("Sales" + System.lineSeparator()));
			session.dispose(true);
		} finally {
			shell.dispose();
		}
	}
}
