package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The preferences window as the main window opens it (needs a display; CI runs it under Xvfb). */
class PreferencesDialogTest {

	@TempDir
	static Path data;

	private static Display display;


	@BeforeAll
	static void setUp() throws Exception {
		Properties properties = new Properties();
		properties.setProperty(PathConfig.BASE_PATH, data.toString());
		ApplicationInfo info = new ApplicationInfo(new File(data.toFile(), "application.properties"));
		AppContext3.initialize(new AppSession(Globals.getInstance(), info, new SessionConfig(new PathConfig(properties)), null));
		ServiceRegistry services = new ServiceRegistry();
		services.register(BillingService.class, new UnpaidBillingService());
		services.register(ImageSupportSettings.class, new ImageSupportSettings());
		AppHost.getInstance().setRegistry(services);
		display = Display.getDefault();
		AppHost.getInstance().setMainWindow(new MainWindow(new Shell(display), new MessageOutput(System.out)));
	}

	@AfterAll
	static void tearDown() {
		display.dispose();
	}

	@Test
	void theAdvancedToggleShowsTheServerAndTheUploadLimitIsStoredOnOk() throws Exception {
		Shell window = open();
		Button toggle = (Button) find(window, Button.class, Messages3.getString("AdvancedPreferences.statusServer"));
		Link info = (Link) find(window, Link.class, null);
		toggle.setSelection(true);
		toggle.notifyListeners(SWT.Selection, new Event());
		assertTrue(info.getText().contains("http://127.0.0.1:8090/"), info.getText());
		toggle.setSelection(false);
		toggle.notifyListeners(SWT.Selection, new Event());
		assertFalse(info.getText().contains("http://"), info.getText());

		((Button) find(window, Button.class, Messages3.getString("BandwidthPropertiesFacade.LimitUpload"))).setSelection(true);
		Text rate = (Text) find(find(window, Button.class, Messages3.getString("BandwidthPropertiesFacade.LimitUpload")).getParent(), Text.class, null);
		rate.setText("64 KB");
		((Button) find(window, Button.class, Messages3.getString("dialog.ok"))).notifyListeners(SWT.Selection, new Event());
		assertTrue(window.isDisposed());
		AppSettings stored = new AppSettings(new File(data.toFile(), "settings.properties"));
		assertTrue(stored.getTrafficLimits().isOutrateLimited());
		assertEquals(65536, stored.getTrafficLimits().getOutrate());
		assertFalse(stored.getStatusServerSettings().isEnabled());
	}

	/** The image page's check boxes are written on OK; those changed before a cancel are not. */
	@Test
	void theImagePagesBoxesAreStoredOnOkAndNotOnCancel() throws Exception {
		Shell window = open();
		Button advanced = (Button) find(window, Button.class, Messages3.getString("ShowDialogPropertiesFacade.AdvancedThumbnailer"));
		advanced.setSelection(true);
		((Button) find(window, Button.class, Messages3.getString("dialog.cancel"))).notifyListeners(SWT.Selection, new Event());
		assertTrue(window.isDisposed());
		assertFalse(AppContext3.getInstance().getSettings().getOptions().isEnabled());
		window = open();
		((Button) find(window, Button.class, Messages3.getString("ShowDialogPropertiesFacade.ShowFolderThumbs"))).setSelection(true);
		((Button) find(window, Button.class, Messages3.getString("ShowDialogPropertiesFacade.AdvancedThumbnailer"))).setSelection(true);
		((Button) find(window, Button.class, Messages3.getString("dialog.ok"))).notifyListeners(SWT.Selection, new Event());
		AppSettings stored = new AppSettings(new File(data.toFile(), "settings.properties"));
		assertTrue(stored.getFolderThumbnails().getBoolean());
		assertTrue(stored.getOptions().isEnabled());
		assertFalse(stored.getImageOption().getBoolean());
	}

	@Test
	void aGuessWithoutTrafficIsRefusedAndLeavesTheLimit() throws Exception {
		Shell window = open();
		Button guess = (Button) find(window, Button.class, Messages3.getString("BandwidthPropertiesFacade.GuessBandwidth"));
		Text rate = (Text) find(guess.getParent(), Text.class, null);
		String before = rate.getText();
		guess.notifyListeners(SWT.Selection, new Event());
		assertFalse(guess.isEnabled());
		long end = System.currentTimeMillis() + 10000;
		while (!guess.isEnabled() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		assertTrue(guess.isEnabled());
		assertEquals(before, rate.getText());
		assertEquals(Messages3.getString("BandwidthPropertiesFacade.GuessBandwidth.NoTraffic"), ErrorDialogsTest.shownError());
		window.close();
	}

	@Test
	void theGeneralPagesOverlayIconChooserKeepsOkOffWhileNoIconIsChosen() {
		Shell window = open();
		find(window, Button.class, Messages3.getString("ChooseIconDialog.title")).notifyListeners(SWT.Selection, new Event());
		Shell chooser = window.getShells()[0];
		assertEquals(Messages3.getString("ChooseIconDialog.title"), chooser.getText());
		assertFalse(find(chooser, Button.class, Messages3.getString("dialog.ok")).isEnabled());
		window.dispose();
	}

	@Test
	void whileLoggedInTheFriendsNotificationsAreKeptInTheAccountSettings() throws Exception {
		Subscription[] subscriptions = new Subscription[0];
		FragmentStore lookup = (FragmentStore) Proxy.newProxyInstance(FragmentStore.class.getClassLoader(),
				new Class<?>[] { FragmentStore.class }, (proxy, method, args) -> method.getReturnType() == List.class
						? new ArrayList<Container>() : method.getName().equals("getRootKey") ? new ChildKey((byte) 26, 1, 9)
						: method.getName().equals("getSubscriptions") ? subscriptions : null);
		AccountRegistry account = new AccountRegistry(lookup, null, null);
		AccountRegistry.setInstance(account);
		try {
			Shell window = open();
			Button friendsFiles = (Button) find(window, Button.class, NotificationType.FRIENDS_FILES.getLocalizedName());
			friendsFiles.setSelection(true);
			friendsFiles.notifyListeners(SWT.Selection, new Event());
			((Button) find(window, Button.class, Messages3.getString("dialog.ok"))).notifyListeners(SWT.Selection, new Event());
			assertTrue(window.isDisposed());
			assertTrue(new AccountSettings(new File(AppContext3.getInstance().getPaths().getDataDir(), "account-[26,1,9].properties"))
					.getNotificationFilter(NotificationType.FRIENDS_FILES).isAll());
			assertEquals(subscriptions, account.getSubscriptions());
		} finally {
			AccountRegistry.setInstance(null);
		}
	}

	@Test
	void whileLoggedInTheProfilePageShowsTheProfile() throws Exception {
		AccountRegistry.setInstance(withProfile("hello"));
		try {
			Shell window = open();
			org.eclipse.swt.widgets.List pages = (org.eclipse.swt.widgets.List) find(window, org.eclipse.swt.widgets.List.class, null);
			assertTrue(java.util.Arrays.asList(pages.getItems()).contains(Messages3.getString(PageKeys.profile())));
			boolean found = false;
			for (Control c : all(window)) found |= c instanceof Text && "hello".equals(((Text) c).getText());
			assertTrue(found);
			window.dispose();
		} finally {
			AccountRegistry.setInstance(null);
		}
	}

	/**
	 * The profile page's e-mail row: checking it opens the provider choice, whose OK runs the
	 * provider's sign-in (LoginDialog). The sign-in is refused (the stand-in's OAuthException shown
	 * by ShowOAuthErrorTask; without a browser engine the login window can't be built and the
	 * choice shows that error instead), so after closing the choice the box is unchecked again.
	 */
	@Test
	@Timeout(60)
	void theProfilePagesEmailRowShowsTheRefusedSignInAndStaysUnchecked() throws Exception {
		AccountRegistry.setInstance(withProfile("hello"));
		Shell window = open();
		try {
			Button box = (Button) find(window, Button.class, Messages3.getString("EmailServicePopup.check"));
			String[] error = new String[1];
			boolean[] pressed = new boolean[1];
			display.timerExec(100, new Runnable() {
				public void run() {
					if (window.isDisposed()) return;
					display.timerExec(100, this);
					Shell shown = errorShell(window);
					if (shown != null) {
						error[0] = ((Text) find(shown, Text.class, null)).getText();
						shown.close();
						return;
					}
					for (Shell choice : window.getShells()) {
						if (choice.isDisposed()) continue;
						if (!pressed[0]) {
							pressed[0] = true;
							find(choice, Button.class, Messages3.getString("IDialogMessages.4")).notifyListeners(SWT.Selection, new Event());
						} else if (error[0] != null) {
							choice.close();
						}
					}
				}
			});
			box.setSelection(true);
			box.notifyListeners(SWT.Selection, new Event());
			assertNotNull(error[0]);
			assertTrue(error[0].startsWith(Messages3.getString("EmailServicePopup.oauthError"))
					|| error[0].startsWith(Messages3.getString("EmailServicePopup.swtError")), error[0]);
			assertFalse(box.getSelection());
		} finally {
			window.dispose();
			AccountRegistry.setInstance(null);
		}
	}

	/** Alice logged in through the storage service's stand-in: OK stores her description there and her notifications in her settings. */
	@Test
	@Timeout(60)
	void whileLoggedInThroughTheStandInTheProfileAndTheNotificationsAreStoredOnOk() throws Exception {
		AccountRegistry account = ElementRequestTest.login(data, "alice", "secret");
		ChildKey root = account.getFragmentStore().getRootKey();
		try {
			Shell window = open();
			List<Control> controls = all(window);
			for (int i = 0; i + 1 < controls.size(); i++) {
				if (controls.get(i) instanceof Label && Messages3.getString("DescriptionFacade.0").equals(((Label) controls.get(i)).getText())) {
					((Text) controls.get(i + 1)).setText("stored there");
				}
			}
			Button friendsFiles = (Button) find(window, Button.class, NotificationType.FRIENDS_FILES.getLocalizedName());
			friendsFiles.setSelection(true);
			friendsFiles.notifyListeners(SWT.Selection, new Event());
			((Button) find(window, Button.class, Messages3.getString("dialog.ok"))).notifyListeners(SWT.Selection, new Event());
			assertTrue(window.isDisposed());
			UserAccount stored = (UserAccount) ElementRequestTest.standIn(data).load(root).toResult();
			assertEquals("stored there", stored.getPersonalInfo().getDescription());
			assertTrue(new AccountSettings(new File(AppContext3.getInstance().getPaths().getDataDir(), "account-" + root + ".properties"))
					.getNotificationFilter(NotificationType.FRIENDS_FILES).isAll());
		} finally {
			AccountRegistry.setInstance(null);
		}
	}

	/** A shown error window (its message is a text field) below this shell, if there is one. */
	private static Shell errorShell(Shell parent) {
		for (Shell child : parent.isDisposed() ? new Shell[0] : parent.getShells()) {
			if (child.isDisposed()) continue;
			if (child.isVisible() && search(child, Text.class, null) != null) return child;
			Shell below = errorShell(child);
			if (below != null) return below;
		}
		return null;
	}

	/** A logged-in account whose profile has this description. */
	private static AccountRegistry withProfile(String description) throws Exception {
		ChildKey root = new ChildKey((byte) 26, 1, 9);
		Fragment[] home = new Fragment[1];
		FragmentStore lookup = (FragmentStore) Proxy.newProxyInstance(FragmentStore.class.getClassLoader(),
				new Class<?>[] { FragmentStore.class }, (proxy, method, args) -> method.getReturnType() == List.class
						? new ArrayList<Container>() : method.getName().equals("getRootKey") || method.getName().equals("getKey") ? root
						: method.getName().equals("getRootFragment") ? home[0] : null);
		AccountRegistry account = new AccountRegistry(lookup, null, new UserProfile(new UserName("alice", false)));
		UserAccount element = new UserAccount(new ElementKey(root), new CryptoKeyPair());
		element.getPersonalInfo().setDescription(description);
		home[0] = account.getHomeContainer();
		home[0].onEvent(element, EventType.GENERAL, null);
		return account;
	}

	private static List<Control> all(Composite parent) {
		List<Control> list = new ArrayList<Control>();
		for (Control c : parent.getChildren()) { list.add(c); if (c instanceof Composite) list.addAll(all((Composite) c)); }
		return list;
	}

	/** Opens the preferences through the main window's menu bar and returns their shell. */
	private static Shell open() {
		for (Shell main : display.getShells()) {
			for (MenuItem item : main.getMenuBar() == null ? new MenuItem[0] : main.getMenuBar().getItems()) {
				if (Messages3.getString("PreferencesDialog.title").equals(item.getText())) {
					item.notifyListeners(SWT.Selection, new Event());
				}
			}
		}
		for (Shell shell : display.getShells()) {
			for (Shell child : shell.getShells()) {
				if (!child.isDisposed() && Messages3.getString("PreferencesDialog.title").equals(child.getText())) {
					return child;
				}
			}
		}
		throw new AssertionError("no preferences window");
	}

	private static Control find(Composite parent, Class<?> type, String text) {
		Control found = search(parent, type, text);
		assertNotNull(found, type + " " + text);
		return found;
	}

	private static Control search(Composite parent, Class<?> type, String text) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child) && (text == null || text.equals(child instanceof Button ? ((Button) child).getText() : null))) {
				return child;
			}
			if (child instanceof Composite) {
				Control found = search((Composite) child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
