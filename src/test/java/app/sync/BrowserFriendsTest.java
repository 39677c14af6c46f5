package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Function;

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
import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The browser's Contacts row asks for a user's name and opens the Add Friend dialog on the user the
 * session finds by it: a name it can't find is reported, and the request sent with an emptied
 * message carries the default text to the server; its Find Friends dialog lists the users the
 * server finds (not the logged-in user) and sends a friend request for the checked one, whose name
 * the summary shows; the elements come from a plain-TCP server on 127.0.0.1 (needs a display: Xvfb).
 */
class BrowserFriendsTest {

	@TempDir
	Path dir;

	private final Map<ElementKey, ElementReply> elements = new ConcurrentHashMap<ElementKey, ElementReply>();
	private final ElementKey key = new ElementKey(new ChildKey((byte) 26, 0, 42));
	private final ElementKey bobKey = new ElementKey(new ChildKey((byte) 26, 0, 43));
	/** The server's answers to requests other than ElementRequests, by their type codes; the friend requests it got. */
	private final Map<Short, Function<ElementRequestTest.Other, Object>> others = new ConcurrentHashMap<Short, Function<ElementRequestTest.Other, Object>>();
	private final List<ElementRequestTest.Other> requests = new CopyOnWriteArrayList<ElementRequestTest.Other>();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private ServerBootstrap sb;
	private Channel server;
	private BrowserHost browser;

	/** Serves alice, with no friends yet, and bob; opens the browser on alice's session, on its Contacts row. */
	private SessionLoader open() throws Exception {
		UserAccount alice = new UserAccount(key, new CryptoKeyPair());
		alice.rename(ElementType.of("alice"));
		UserAccount bob = new UserAccount(bobKey, new CryptoKeyPair());
		bob.rename(ElementType.of("bob"));
		DirNode listing = new DirNode(alice);
		alice.setDirNode(listing.getId(), 0);
		elements.put(key, new ElementReply(alice));
		elements.put(bobKey, new ElementReply(bob));
		elements.put(listing.getKey(), new ElementReply(listing));
		others.put(new FriendRequest(null, null, null).getType(), r -> {
			requests.add(r);
			return null;
		});
		sb = new ServerBootstrap(new NioServerSocketChannelFactory());
		server = ElementRequestTest.serve(sb, elements, others, null);
		browser = BrowserTest.openBrowser(dir, new MessageOutput(new PrintStream(out, true)));
		Globals.setApplicationInfo(new ApplicationInfo(new File(dir.toFile(), "application.properties")));
		AccountRegistry.setInstance(new AccountStore(key, new UserProfile(new UserName("alice", false)),
				new ClientConfig(server.getLocalAddress(), new DirectProxyConfig()), Executors.newCachedThreadPool()).getRepository());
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
		server.close().awaitUninterruptibly();
		sb.releaseExternalResources();
	}

	@Test
	void theContactsRowSendsAFriendRequestToAUserFoundByName() throws Exception {
		SessionLoader session = open();
		Display display = Display.getDefault();
		// bob's key was found by an earlier lookup; the server's lookup can't be had now
		session.getUsers().getCache().put("bob", bobKey.getChildId());
		SharedProxy.getInstance().getStatus().setOnline(false);

		addFriend(browser, "carol");
		String unknown = Messages3.getString("AddFriendDialogFacade.unknownUser", "carol");
		for (int i = 0; i < 100 && !out.toString().contains(unknown); i++) {
			display.readAndDispatch();
			Thread.sleep(50);
		}
		assertTrue(out.toString().contains(unknown), out.toString());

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
		for (int i = 0; i < 100 && requests.isEmpty(); i++) {
			Thread.sleep(50);
		}
		ElementRequestTest.Other request = requests.get(0);
		assertEquals(bobKey.getChildId(), ChildKey.read(request.fields.get("friend".hashCode())));
		assertEquals(defaultText, StandardCharsets.UTF_8.decode(request.fields.get("message".hashCode())).toString());
		session.dispose(true);
	}

	@Test
	void theContactsRowFindsAUserAndAddsThemAsAFriend() throws Exception {
		// the server finds alice herself, who is left out, and bob
		List<ElementRequestTest.Other> searches = new CopyOnWriteArrayList<ElementRequestTest.Other>();
		others.put((short) 7786, r -> {
			searches.add(r);
			return new GroupSearchReply(key.getChildId(), bobKey.getChildId());
		});
		SessionLoader session = open();
		Display display = Display.getDefault();
		contactsMenu(browser).getItem(1).notifyListeners(SWT.Selection, new Event());
		Shell dialog = null;
		for (Shell shell : browser.getShell().getShells()) {
			dialog = Messages3.getString("FindFriendsDialog.title").equals(shell.getText()) ? shell : dialog;
		}
		Button ok = (Button) dialog.getDefaultButton();
		assertFalse(ok.isEnabled());
		BrowserGroupsTest.controls(dialog, Text.class).get(0).setText("b");
		for (Button button : BrowserGroupsTest.buttons(dialog, SWT.PUSH)) {
			if (button.getText().equals("FindGroupsDialog.search")) {
				button.notifyListeners(SWT.Selection, new Event());
			}
		}
		Shell shown = dialog;
		BrowserGroupsTest.until(display, () -> !BrowserGroupsTest.buttons(shown, SWT.CHECK).isEmpty());
		// the users' element type was searched for
		assertEquals(26, searches.get(0).fields.get("elementType".hashCode()).get());
		List<Button> rows = BrowserGroupsTest.buttons(dialog, SWT.CHECK);
		assertEquals(1, rows.size());
		assertEquals("bob", rows.get(0).getText());
		rows.get(0).setSelection(true);
		ok.notifyListeners(SWT.Selection, new Event());
		String summary = Messages3.getString("FindFriendsDialog.LanladexFriendsAdded", 1).trim() + "\n\nbob.";
		BrowserGroupsTest.until(display, () -> BrowserGroupsTest.controls(shown, Label.class).stream().anyMatch(l -> l.getText().startsWith(summary)));
		assertTrue(BrowserGroupsTest.controls(dialog, Label.class).stream().anyMatch(l -> l.getText().startsWith(summary)));
		assertEquals(1, requests.size());
		assertEquals(bobKey.getChildId(), ChildKey.read(requests.get(0).fields.get("friend".hashCode())));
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
