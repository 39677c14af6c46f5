package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The browser's Contacts row asks for a user's name and opens the Add Friend dialog on the user the
 * session finds by it (the stand-in looks the name up among its users): a name it can't find is
 * shown in the error dialog over the window, and the request sent with an emptied message carries
 * the default text to the server;
 * its Find Friends dialog lists the users the server finds (not the logged-in user) and sends a
 * friend request for the checked one, whose name the summary shows; alice is logged in through the
 * storage service's stand-in on 127.0.0.1, which finds the users and keeps the friend requests for
 * bob (needs a display: Xvfb).
 */
class BrowserFriendsTest {

	@TempDir
	Path dir;

	/** The stand-in's data, kept for all the tests. */
	@TempDir
	static Path service;

	private ElementKey key;
	private ElementKey bobKey;
	private StorageServiceStandIn server;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private BrowserHost browser;

	/** Logs alice, with no friends yet, in through the stand-in, which holds bob too; opens the browser on her session, on its Contacts row. */
	private SessionLoader open() throws Exception {
		server = ElementRequestTest.standIn(service);
		bobKey = new ElementKey(server.account("bob"));
		browser = BrowserTest.openBrowser(dir, new MessageOutput(new PrintStream(out, true)));
		key = new ElementKey(ElementRequestTest.login(dir, "alice", "secret").getFragmentStore().getRootKey());
		SessionLoader session = new SessionLoader(new Session2(key), AppHost.getMainWindow());
		// the selector's second entry: Files, Contacts
		((Composite) browser.getChildren()[0]).getChildren()[1].notifyListeners(SWT.MouseUp, new Event());
		return session;
	}

	@AfterEach
	void close() {
		browser.getShell().dispose();
		AccountRegistry.setInstance(null);
		AppHost.getInstance().setRegistry(null);
	}

	@Test
	void theContactsRowSendsAFriendRequestToAUserFoundByName() throws Exception {
		SessionLoader session = open();
		Display display = Display.getDefault();
		addFriend(browser, "carol");
		// shown over the window, not on the terminal
		assertEquals(Messages3.getString("AddFriendDialogFacade.unknownUser", "carol"), ErrorDialogsTest.shownError());
		assertEquals("", out.toString());

		addFriend(browser, "bob");
		String title = Messages3.getString("AddFriendDialogFacade.6");
		Shell dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++) {
			display.readAndDispatch();
			Thread.sleep(50);
			for (Shell shell : browser.getShell().getShells()) {
				dialog = title.equals(shell.getText()) ? shell : dialog;
			}
		}
		Text message = BrowserGroupsTest.controls(dialog, Text.class).get(0);
		String defaultText = message.getText();
		message.setText("");
		((Button) dialog.getDefaultButton()).notifyListeners(SWT.Selection, new Event());
		assertTrue(dialog.isDisposed());
		// the answer's message box is not let show: the display is not run while waiting
		for (int i = 0; i < 100 && !defaultText.equals(server.friendRequests(bobKey).getProperty(key.getRoot().toString())); i++) {
			Thread.sleep(50);
		}
		// kept for bob: alice's request with the default text
		assertEquals(defaultText, server.friendRequests(bobKey).getProperty(key.getRoot().toString()));
		session.dispose(true);
	}

	@Test
	void theContactsRowFindsAUserAndAddsThemAsAFriend() throws Exception {
		SessionLoader session = open();
		Display display = Display.getDefault();
		contactsMenu(browser).getItem(1).notifyListeners(SWT.Selection, new Event());
		Shell dialog = null;
		for (Shell shell : browser.getShell().getShells()) {
			dialog = Messages3.getString("FindFriendsDialog.title").equals(shell.getText()) ? shell : dialog;
		}
		Button ok = (Button) dialog.getDefaultButton();
		assertFalse(ok.isEnabled());
		// the empty term: the server finds every user, alice herself, who is left out, and bob
		BrowserGroupsTest.controls(dialog, Text.class).get(0).setText("");
		for (Button button : BrowserGroupsTest.buttons(dialog, SWT.PUSH)) {
			if (button.getText().equals("FindGroupsDialog.search")) {
				button.notifyListeners(SWT.Selection, new Event());
			}
		}
		Shell shown = dialog;
		BrowserGroupsTest.until(display, () -> !BrowserGroupsTest.buttons(shown, SWT.CHECK).isEmpty());
		List<Button> rows = BrowserGroupsTest.buttons(dialog, SWT.CHECK);
		assertEquals(1, rows.size());
		assertEquals("bob", rows.get(0).getText());
		rows.get(0).setSelection(true);
		ok.notifyListeners(SWT.Selection, new Event());
		String summary = Messages3.getString("FindFriendsDialog.LanladexFriendsAdded", 1).trim() + "\n\nbob.";
		BrowserGroupsTest.until(display, () -> BrowserGroupsTest.controls(shown, Label.class).stream().anyMatch(l -> l.getText().startsWith(summary)));
		assertTrue(BrowserGroupsTest.controls(dialog, Label.class).stream().anyMatch(l -> l.getText().startsWith(summary)));
		// kept for bob: alice's request, without a message
		assertEquals(java.util.Map.of(key.getRoot().toString(), ""), server.friendRequests(bobKey));
		session.dispose(true);
	}

	/** Shows the Contacts row's menu and gives it. */
	private static Menu contactsMenu(BrowserHost browser) throws Exception {
		Tree tree = browser.getTree();
		tree.setSelection(tree.getItem(0));
		tree.notifyListeners(SWT.MenuDetect, new Event());
		Field menus = Decorations.class.getDeclaredField("menus");
		menus.setAccessible(true);
		Menu menu = null;
		for (Menu each : (Menu[]) menus.get(browser.getShell())) {
			if (each != null && !each.isDisposed() && each.getItemCount() > 0
					&& Messages3.getString("AddFriendDialogFacade.6").equals(each.getItem(0).getText())) {
				menu = each;
			}
		}
		return menu;
	}

	/** Chooses the Contacts row's entry and types the name into the question it asks. */
	private static void addFriend(BrowserHost browser, String name) throws Exception {
		Menu menu = contactsMenu(browser);
		BrowserTest.answerPrompt(browser.getShell(), name);
		menu.getItem(0).notifyListeners(SWT.Selection, new Event());
	}
}
