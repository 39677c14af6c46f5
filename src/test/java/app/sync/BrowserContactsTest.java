package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The browser's Contacts row lists the account's contacts; the elements come from the storage
 * service's stand-in (needs a display: Xvfb).
 */
class BrowserContactsTest {

	@TempDir
	Path dir;

	/** The data of the storage service's stand-in of this test JVM (ElementRequestTest.standIn). */
	@TempDir
	static Path data;

	@Test
	void theContactsRowListsTheAccountsFriends() throws Exception {
		// alice's listing has her friend bob
		StorageServiceStandIn server = ElementRequestTest.standIn(data);
		ChildKey bobKey = ElementRequestTest.login(data, "bob", "pw").getFragmentStore().getRootKey();
		ElementKey key = new ElementKey(ElementRequestTest.login(data, "alice", "secret").getFragmentStore().getRootKey());
		UserAccount alice = (UserAccount) server.load(key).toResult();
		DirNode listing = new DirNode(alice);
		listing.insertChild(bobKey, 1);
		alice.setDirNode(listing.getId(), 0);
		server.store(key, new ElementReply(alice));
		server.store(listing.getKey(), new ElementReply(listing));
		BrowserHost browser = BrowserTest.openBrowser(dir, new MessageOutput(System.out));
		try {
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
		}
	}
}
