package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** With an account logged in, the browser's Companies row lists the account's companies (needs a display: Xvfb). */
class BrowserCompaniesTest {

	@TempDir
	Path dir;

	@Test
	void theCompaniesRowListsTheAccountsCompany() throws Exception {
		Properties paths = new Properties();
		paths.setProperty("basepath", dir.toString());
		ApplicationInfo info = new ApplicationInfo(new File(dir.toFile(), "application.properties"));
		Globals.setApplicationInfo(info);
		AppContext3.initialize(new AppSession(Globals.getInstance(), info, new SessionConfig(new PathConfig(paths)), null));
		ServiceRegistry services = new ServiceRegistry();
		services.register(ImageSupportSettings.class, new ImageSupportSettings());
		AppHost.getInstance().setRegistry(services);
		Globals.properties.setProperty("noSync", "true");
		ElementKey key = new ElementKey(new ChildKey((byte) 26, 0, 42));
		ChildKey companyId = new ChildKey((byte) 15, 0, 43);
		// the account's element lists one company below it
		AccountRegistry registry = new AccountStore(key, new UserProfile(new UserName("alice", false)),
				new ClientConfig(null, null), Executors.newSingleThreadExecutor()) {
			@Override
			public Set<ChildKey> getCompanyIds() {
				return Collections.singleton(companyId);
			}
		}.getRepository();
		UserAccount admin = new UserAccount(key, new CryptoKeyPair());
		registry.getHomeContainer().onEvent(admin, EventType.GENERAL, null);
		((Company) registry.getNode(companyId)).onEvent(new CompanyElement(new CompanyName("Acme"), new ElementKey(companyId), 1L,
				admin.getKeyId(), admin.getPublicKey(), null), EventType.GENERAL, null);
		Shell shell = new Shell(Display.getDefault());
		try {
			MainWindow window = new MainWindow(shell, new MessageOutput(System.out));
			AppHost.getInstance().setMainWindow(window);
			AccountRegistry.setInstance(registry);
			BrowserHost browser = window.createBrowser();
			SessionLoader session = new SessionLoader(new Session2(key), window);

			// the selector's fifth entry: Files, Contacts, Groups, News, Companies
			((Composite) browser.getChildren()[0]).getChildren()[4].notifyListeners(SWT.MouseUp, new Event());
			Tree tree = browser.getTree();
			assertEquals(Perspective.MY_COMPANIES, ((PerspectiveTreeItem) tree.getItem(0).getData()).getPerspective());
			assertEquals(1, tree.getItem(0).getItemCount());
			assertEquals("Acme", tree.getItem(0).getItem(0).getText());
			session.dispose(true);
		} finally {
			shell.dispose();
			Globals.properties.remove("noSync");
			AccountRegistry.setInstance(null);
			AppHost.getInstance().setRegistry(null);
		}
	}
}
