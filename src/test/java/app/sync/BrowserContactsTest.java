package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The browser's Contacts row lists the account's contacts; the elements come from a plain-TCP
 * server on 127.0.0.1 (needs a display: Xvfb).
 */
class BrowserContactsTest {

	@TempDir
	Path dir;

	@Test
	void theContactsRowListsTheAccountsFriends() throws Exception {
		// alice's listing has her friend bob
		Map<ElementKey, ElementReply> elements = new ConcurrentHashMap<ElementKey, ElementReply>();
		ElementKey key = new ElementKey(new ChildKey((byte) 26, 0, 42));
		ElementKey bobKey = new ElementKey(new ChildKey((byte) 26, 0, 43));
		UserAccount alice = new UserAccount(key, new CryptoKeyPair());
		UserAccount bob = new UserAccount(bobKey, new CryptoKeyPair());
		bob.rename(ElementType.of("bob"));
		DirNode listing = new DirNode(alice);
		listing.insertChild(bobKey.getChildId(), 1);
		alice.setDirNode(listing.getId(), 0);
		elements.put(key, new ElementReply(alice));
		elements.put(bobKey, new ElementReply(bob));
		elements.put(listing.getKey(), new ElementReply(listing));
		ServerBootstrap sb = new ServerBootstrap(new NioServerSocketChannelFactory());
		Channel server = ElementRequestTest.serve(sb, elements);
		BrowserHost browser = BrowserTest.openBrowser(dir, new MessageOutput(System.out));
		Globals.setApplicationInfo(new ApplicationInfo(new File(dir.toFile(), "application.properties")));
		try {
			AccountRegistry.setInstance(new AccountStore(key, new UserProfile(new UserName("alice", false)),
					new ClientConfig(server.getLocalAddress(), new DirectProxyConfig()), Executors.newCachedThreadPool()).getRepository());
			SessionLoader session = new SessionLoader(new Session2(key), AppHost.getMainWindow());
			// the selector's second entry: Files, Contacts
			((Composite) browser.getChildren()[0]).getChildren()[1].notifyListeners(SWT.MouseUp, new Event());
			Tree tree = browser.getTree();
			assertEquals(1, tree.getItem(0).getItemCount());
			assertEquals("bob", tree.getItem(0).getItem(0).getText());
			session.dispose(true);
		} finally {
			browser.getShell().dispose();
			AccountRegistry.setInstance(null);
			AppHost.getInstance().setRegistry(null);
			server.close().awaitUninterruptibly();
			sb.releaseExternalResources();
		}
	}
}
