package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The browser (needs a display: Xvfb) runs the shortcut table's keys: Ctrl+L asks an item's key
 * and shows the item (cancelled, nothing), F5 lists the shown folder anew, Delete trashes the selected row,
 * Ctrl+Shift+N stores a new folder under a free name, Ctrl+X then Ctrl+V moves a row's file into the shown folder, F5
 * tells the folder's views of children added on the server. A set of
 * linked items is listed after the other folders.
 */
class BrowserKeysTest {

	/** The session: an account (key 26/1/9) whose settings are kept in the test's folder. */
	private final AccountRegistry registry = new AccountRegistry((FragmentStore) Proxy.newProxyInstance(
			FragmentStore.class.getClassLoader(), new Class<?>[] { FragmentStore.class },
			(proxy, method, args) -> method.getName().equals("getRootKey") ? new ChildKey((byte) 26, 1, 9) : null), null, null);

	/** The storage service's stand-in of this test JVM, whose elements a test serves (serve); their keys lie below root. */
	@TempDir
	static Path data;
	private StorageServiceStandIn server;
	private ChildKey root;

	@TempDir
	Path dir;

	@AfterEach
	void logOut() {
		AccountRegistry.setInstance(null);
	}

	/** Alice's session, logged in through the stand-in; root becomes her account's. */
	private AccountRegistry serve() throws Exception {
		server = ElementRequestTest.standIn(data);
		AccountRegistry account = ElementRequestTest.login(data, "alice", "secret");
		root = account.getFragmentStore().getRootKey();
		return account;
	}

	@Test
	void locateAnItemByItsKeyThenReload() throws Exception {
		BrowserHost browser = BrowserTest.openBrowser(dir, new MessageOutput(System.out));
		List<FileEntry> entries = new ArrayList<FileEntry>();
		NodeContent folder = BrowserTest.folder(registry, entries);
		List<FileNode> files = new ArrayList<FileNode>();
		registry.addFactory(factory(folder, files));
		files.add(file(entries, folder, "Alpha", 18));
		Table table = DetailsView.getTable(browser.getDetailsView());

		// logged in: the item is looked up in the session; cancelled, nothing is
		AccountRegistry.setInstance(registry);
		answer(null);
		press(table, SWT.CTRL, 'l');
		assertEquals(Arrays.asList(), BrowserTest.rows(table));
		answer("[2,1,1]");
		press(table, SWT.CTRL, 'l');
		assertEquals(Arrays.asList("Alpha"), BrowserTest.rows(table));

		AccountRegistry.setInstance(null);
		files.add(file(entries, folder, "beta", 18));
		press(table, SWT.NONE, SWT.F5);
		assertEquals(Arrays.asList("Alpha", "beta"), BrowserTest.rows(table));
		browser.getShell().dispose();
	}

	@Test
	void setsOfLinkedItemsAreListedLast() throws Exception {
		BrowserHost browser = BrowserTest.openBrowser(dir, new MessageOutput(System.out));
		List<FileEntry> entries = new ArrayList<FileEntry>();
		NodeContent folder = BrowserTest.folder(registry, entries);
		List<FileNode> folders = new ArrayList<FileNode>();
		registry.addFactory(factory(folder, folders));
		folders.add(file(entries, folder, "Aardvark", 35));
		folders.add(file(entries, folder, "Zeta", 2));
		browser.getNavigator().showFolder(folder);
		Table table = DetailsView.getTable(browser.getDetailsView());
		assertEquals(Arrays.asList("Zeta", "Aardvark"), BrowserTest.rows(table));
		table.getColumn(0).notifyListeners(SWT.Selection, new Event());
		assertEquals(Arrays.asList("Zeta", "Aardvark"), BrowserTest.rows(table));
		browser.getShell().dispose();
	}

	/**
	 * Delete on a row of an account's folder moves the row's file to the recycle bin that the account
	 * was made with on the server and lists; the folder, listed again, no longer lists it. Restored from the bin's
	 * row menu (the folder's untrash), it is listed there again, and the bin holds nothing.
	 */
	@Test
	@Timeout(30)
	void deleteTrashesTheSelectedRowAndRestoreListsItAgain() throws Exception {
		AccountRegistry account = serve();
		ElementKey fileKey = new ElementKey(root, new ChildKey((byte) 18, 1, 13));
		AccountNode folder = (AccountNode) account.lookup(listed("d", 14, fileKey));
		BrowserHost browser = BrowserTest.openBrowser(dir, new MessageOutput(System.out));
		AccountRegistry.setInstance(account);
		browser.getNavigator().showFolder(folder);
		Table table = DetailsView.getTable(browser.getDetailsView());
		assertEquals(Arrays.asList("notes.txt"), BrowserTest.rows(table));

		table.select(0);
		press(table, SWT.NONE, SWT.DEL);
		assertTrue(((Element2) server.load(fileKey).toResult()).isDeleted());
		browser.getNavigator().showFolder(folder);
		assertEquals(Arrays.asList(), BrowserTest.rows(table));
		// the account lists its bin, stored holding the file
		assertEquals(new ElementKey(root, LockSet.binId(root)), account.getHomeContainer().getRecycleBin().getFirstItem().getKey());
		assertEquals(Arrays.asList(fileKey.getChildId()), ((Folder) server.load(LockSet.binId(root)).toResult()).getChildIds(false));

		// the bin's row, deleted so locked, offers the restore (RestoreParentAction) into the folder it lay in
		browser.getNavigator().showFolder((NodeContent) account.getHomeContainer().getRecycleBin().getFirstItem());
		table.select(0);
		account.setTarget(new SyncManager3(account, new TaskLocations(account, account.getDevices()), new TaskListeners()));
		List<String> entries = BrowserFileMenuTest.entries(table);
		table.getMenu().getItem(entries.indexOf(ActionName.RESTORE_PARENT)).notifyListeners(SWT.Selection, new Event());
		// the restore then shows the folder (RevealSelectionTask)
		while (Display.getDefault().readAndDispatch()) {
		}
		assertEquals(Arrays.asList("notes.txt"), BrowserTest.rows(table));
		assertEquals(Arrays.asList(), ((Folder) server.load(LockSet.binId(root)).toResult()).getChildIds(false));
		browser.getShell().dispose();
	}

	/**
	 * Ctrl+Shift+N in an account's folder that has a folder "Docs": the name "Docs" becomes "Docs (1)",
	 * a new folder stored on the server in the shown folder, which then lists it.
	 */
	@Test
	@Timeout(30)
	void newFolderKeyStoresAFolderUnderTheNextFreeName() throws Exception {
		AccountRegistry account = serve();
		// a folder of its own: the stand-in keeps the other tests' folders
		ElementKey folderKey = new ElementKey(root, new ChildKey((byte) 2, 1, 12));
		withDocs(folderKey);
		BrowserHost browser = BrowserTest.openBrowser(dir, new MessageOutput(System.out));
		AccountRegistry.setInstance(account);
		browser.getNavigator().showFolder((NodeContent) account.lookup(folderKey));
		Table table = DetailsView.getTable(browser.getDetailsView());

		answer("Docs");
		press(table, SWT.CTRL | SWT.SHIFT, 'n');
		List<String> made = new ArrayList<String>();
		for (String file : data.resolve("service/elements").toFile().list()) {
			String[] id = file.split("_");
			Result result = server.load(new ChildKey(Byte.parseByte(id[0]), Integer.parseInt(id[1]), Integer.parseInt(id[2]))).toResult();
			if (result instanceof FolderElement && folderKey.getChildId().equals(((Folder) result).getParentId())) {
				made.add(((Folder) result).getName().getName());
			}
		}
		made.sort(null);
		assertEquals(Arrays.asList("Docs", "Docs (1)"), made);
		browser.getNavigator().showFolder((NodeContent) account.lookup(folderKey));
		assertEquals(Arrays.asList("Docs", "Docs (1)"), BrowserTest.rows(table));
		browser.getShell().dispose();
	}

	/**
	 * Ctrl+X on a row of an account's folder, then Ctrl+V in another of its folders: a move
	 * transaction at the account's blob site puts the file in the shown folder on the server.
	 * Pasted first into a folder that holds a file of its name, the move is refused and told: the
	 * file stays where it was. After the move the shown folder lists the file, the old one no longer.
	 */
	@Test
	@Timeout(30)
	void cutThenPasteMovesTheFileIntoTheShownFolder() throws Exception {
		AccountRegistry account = serve();
		ElementKey fileKey = new ElementKey(root, new ChildKey((byte) 18, 1, 7));
		ElementKey from = listed("a", 6, fileKey);
		ElementKey clash = listed("c", 8, new ElementKey(root, new ChildKey((byte) 18, 1, 10)));
		ElementKey to = listed("b", 9, null);
		BrowserHost browser = BrowserTest.openBrowser(dir, new MessageOutput(System.out));
		AccountRegistry.setInstance(account);
		browser.getNavigator().showFolder((NodeContent) account.lookup(from));
		Table table = DetailsView.getTable(browser.getDetailsView());
		assertEquals(Arrays.asList("notes.txt"), BrowserTest.rows(table));
		table.select(0);
		press(table, SWT.CTRL, 'x');

		browser.getNavigator().showFolder((NodeContent) account.lookup(clash));
		press(table, SWT.CTRL, 'v');
		assertEquals(from.getChildId(), ((Element2) server.load(fileKey).toResult()).getParentId());
		assertTrue(ErrorDialogsTest.shownError().contains("notes.txt"));

		browser.getNavigator().showFolder((NodeContent) account.lookup(to));
		press(table, SWT.CTRL, 'v');
		assertEquals(to.getChildId(), ((Element2) server.load(fileKey).toResult()).getParentId());
		browser.getNavigator().showFolder((NodeContent) account.lookup(to));
		assertEquals(Arrays.asList("notes.txt"), BrowserTest.rows(table));
		browser.getNavigator().showFolder((NodeContent) account.lookup(from));
		assertEquals(Arrays.asList(), BrowserTest.rows(table));
		browser.getShell().dispose();
	}

	/** A folder made by Ctrl+Shift+N has a listing of its own: a file cut, then pasted into it, is listed there. */
	@Test
	@Timeout(30)
	void aNewFolderListsTheFilePastedIntoIt() throws Exception {
		AccountRegistry account = serve();
		ElementKey fileKey = new ElementKey(root, new ChildKey((byte) 18, 1, 15));
		NodeContent from = (NodeContent) account.lookup(listed("e", 16, fileKey));
		BrowserHost browser = BrowserTest.openBrowser(dir, new MessageOutput(System.out));
		AccountRegistry.setInstance(account);
		browser.getNavigator().showFolder(from);
		Table table = DetailsView.getTable(browser.getDetailsView());
		answer("New");
		press(table, SWT.CTRL | SWT.SHIFT, 'n');
		table.select(0);
		press(table, SWT.CTRL, 'x');

		TreeNode made = LinkedFileItem.of(from).withChild(ElementType.of("New"));
		browser.getNavigator().showNode(made, null);
		press(table, SWT.CTRL, 'v');
		browser.getNavigator().showNode(made, null);
		assertEquals(Arrays.asList("notes.txt"), BrowserTest.rows(table));
		browser.getShell().dispose();
	}

	/** Serves the account's folder "a" of the key whose listing holds a folder "Docs" (key 2/1/7); its listing. */
	private DirNode withDocs(ElementKey folderKey) {
		ElementKey docsKey = new ElementKey(root, new ChildKey((byte) 2, 1, 7));
		FolderElement folder = new FolderElement(folderKey, root, ElementType.of("a"), 1000);
		DirNode listing = new DirNode(folder);
		listing.insertChild(docsKey.getChildId(), 1);
		folder.setDirNode(listing.getId(), 1);
		server.store(folderKey, new ElementReply(folder));
		server.store(listing.getKey(), new ElementReply(listing));
		server.store(docsKey, new ElementReply(new FolderElement(docsKey, folderKey.getChildId(), ElementType.of("Docs"), 1000)));
		return listing;
	}

	/** Serves the account's folder named name (key 2/1/id) whose listing holds the file of the key (null: none) named notes.txt. */
	private ElementKey listed(String name, int id, ElementKey file) {
		ElementKey key = new ElementKey(root, new ChildKey((byte) 2, 1, id));
		FolderElement folder = new FolderElement(key, root, ElementType.of(name), 1000);
		DirNode listing = new DirNode(folder);
		if (file != null) {
			listing.insertChild(file.getChildId(), 1);
			server.store(file, new ElementReply(new FileElement(file, key.getChildId(), ElementType.of("notes.txt"), 1000)));
		}
		folder.setDirNode(listing.getId(), 1);
		server.store(key, new ElementReply(folder));
		server.store(listing.getKey(), new ElementReply(listing));
		return key;
	}

	/**
	 * F5 reads the shown folder's listing again from the server: a folder "Notes" added there
	 * meanwhile changes the revision of the children, so the folder's views hear a GENERAL event,
	 * and the folder lists it.
	 */
	@Test
	@Timeout(30)
	void reloadReadsTheListingFromTheServerAndTellsTheViews() throws Exception {
		AccountRegistry account = serve();
		ElementKey folderKey = new ElementKey(root, new ChildKey((byte) 2, 1, 6));
		ElementKey notesKey = new ElementKey(root, new ChildKey((byte) 2, 1, 8));
		DirNode listing = withDocs(folderKey);
		BrowserHost browser = BrowserTest.openBrowser(dir, new MessageOutput(System.out));
		NodeContent folder = (NodeContent) account.lookup(folderKey);
		browser.getNavigator().showFolder(folder);
		Table table = DetailsView.getTable(browser.getDetailsView());
		assertEquals(Arrays.asList("Docs"), BrowserTest.rows(table));
		BlockingQueue<EventType> heard = new LinkedBlockingQueue<EventType>();
		folder.getListeners().add((element, event, data) -> heard.add(event));

		server.store(notesKey, new ElementReply(new FolderElement(notesKey, folderKey.getChildId(), ElementType.of("Notes"), 1000)));
		listing.insertChild(notesKey.getChildId(), 2);
		server.store(listing.getKey(), new ElementReply(listing));
		press(table, SWT.NONE, SWT.F5);
		assertEquals(EventType.GENERAL, heard.poll(10, TimeUnit.SECONDS));
		browser.getNavigator().showFolder(folder);
		assertEquals(Arrays.asList("Docs", "Notes"), BrowserTest.rows(table));
		browser.getShell().dispose();
	}

	/** A file (type 18), a folder (2) or a set of linked items (35) named name, an entry of the folder. */
	private FileNode file(List<FileEntry> entries, NodeContent folder, String name, int type) {
		ElementKey key = new ElementKey(new ChildKey((byte) type, 1, entries.size() + 2));
		FileNode node = type == 18 ? new MediaFile(registry, key) : type == 35 ? new SetAccessor(registry, key) : new AccountNode(registry, key);
		node.onEvent(new BrowserTest.Picture(name, 1), EventType.GENERAL, null);
		entries.add(new FileEntry<FileNode>(folder, node.getKey()));
		return node;
	}

	private static ElementFactory factory(NodeContent folder, List<FileNode> nodes) {
		return new ElementFactory() {
			public byte[] getElementTypes() { return new byte[] { 2, 18, 35 }; }
			public ElementHandler create(ElementKey key) {
				for (FileNode node : nodes) {
					if (node.getKey().equals(key)) return node;
				}
				return folder;
			}
		};
	}

	/** The answer to the prompt the next key opens: the text with OK, or Cancel for null. */
	static void answer(String text) {
		Display.getDefault().asyncExec(() -> {
			Shell prompt = Display.getDefault().getActiveShell();
			if (text != null) {
				((Text) prompt.getChildren()[1]).setText(text);
			}
			prompt.getChildren()[text == null ? 3 : 2].notifyListeners(SWT.Selection, new Event());
		});
	}

	static void press(Table table, int modifiers, int key) {
		Event event = new Event();
		event.stateMask = modifiers;
		event.keyCode = key;
		table.notifyListeners(SWT.KeyDown, event);
	}
}
