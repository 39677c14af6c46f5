package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanladex.presentation.browser.detailsview.DetailsView;
import com.lanladex.presentation.dialog.FooterPane;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The context menu of the browser's file rows (needs a display: Xvfb) offers the file actions that
 * apply to the selected row: upload for a file, restore for a trashed one only; chosen, restore
 * runs and tells the user that the folder can't take the file back (the element model can't
 * store it yet). A single row also offers its properties, whose dialog shows what the page
 * counted under the row (for a folder, with the link that checks its files), and its sharing on the
 * web, whose OK stores the key in the row's element.
 */
class BrowserFileMenuTest {

	@TempDir
	Path dir;

	/** The data of the storage service's stand-in of this test JVM (ElementRequestTest.standIn). */
	@TempDir
	static Path data;

	@AfterEach
	void logOut() {
		AccountRegistry.setInstance(null);
	}

	/**
	 * Stores the file notes.txt of the key in the stand-in, in the folder of its root; alice's
	 * session, logged in through the stand-in, with its sync manager.
	 */
	private static AccountRegistry loginWithNotes(ElementKey fileKey) throws Exception {
		ElementRequestTest.standIn(data).store(fileKey, new ElementReply(new FileElement(fileKey, fileKey.getRoot(), ElementType.of("notes.txt"), 1000)));
		AccountRegistry registry = ElementRequestTest.login(data, "alice", "secret");
		registry.setTarget(new SyncManager3(registry, new TaskLocations(registry, registry.getDevices()), new TaskListeners()));
		return registry;
	}

	@Test
	void restoreFromTheRowsMenu() throws Exception {
		BrowserHost browser = BrowserTest.openBrowser(dir, new MessageOutput(System.out));
		AccountRegistry registry = new AccountRegistry(null, null, new UserProfile(new UserName("alice", false)));
		registry.setTarget(new SyncManager3(registry, new TaskLocations(registry, registry.getDevices()), new TaskListeners()));
		RestoreParentActionTest.setOnline();
		List<FileEntry> entries = new ArrayList<FileEntry>();
		NodeContent folder = BrowserTest.folder(registry, entries);
		FileNode kept = RestoreParentActionTest.file(registry, 2, folder, true);
		FileNode trashed = RestoreParentActionTest.file(registry, 3, folder, false);
		entries.add(new FileEntry<FileNode>(folder, kept.getKey()));
		entries.add(new FileEntry<FileNode>(folder, trashed.getKey()));
		registry.addFactory(new ElementFactory() {
			public byte[] getElementTypes() { return new byte[] { 2, 99 }; }
			public ElementHandler create(ElementKey key) {
				return key.equals(kept.getKey()) ? kept : key.equals(trashed.getKey()) ? trashed : folder;
			}
		});

		browser.getNavigator().showFile(folder, kept);
		// logged in: the actions ask the session whether syncing is paused
		AccountRegistry.setInstance(registry);
		Table table = DetailsView.getTable(browser.getDetailsView());
		assertEquals(0, table.getSelectionIndex());
		String properties = Messages3.getString("PropertiesFacade.ShellTitle");
		String share = Messages3.getString("ShareOnWebDialog.Title", "file2");
		assertEquals(Arrays.asList(ActionName.FILE_UPLOAD, properties, share), entries(table));

		table.setSelection(1);
		share = Messages3.getString("ShareOnWebDialog.Title", "file3");
		assertEquals(Arrays.asList(ActionName.FILE_UPLOAD, ActionName.RESTORE_PARENT, properties, share), entries(table));
		table.getMenu().getItem(1).notifyListeners(SWT.Selection, new Event());
		assertTrue(ErrorDialogsTest.shownError().contains("Items can't be restored in Photos"));
		browser.getShell().dispose();
	}

	@Test
	void propertiesFromAFolderRowsMenu() throws Exception {
		BrowserHost browser = BrowserTest.openBrowser(dir, new MessageOutput(System.out));
		Shell dialog = openFromPhotosRow(browser, Messages3.getString("PropertiesFacade.ShellTitle"));
		Label counts = (Label) ((Composite) dialog.getChildren()[0]).getChildren()[1];
		String expected = TimeFormat.formatSize(0) + ", 2 files, 1 folders";
		for (int i = 0; i < 100 && !expected.equals(counts.getText()); i++) {
			while (dialog.getDisplay().readAndDispatch()) {
			}
			Thread.sleep(50);
		}
		assertEquals(expected, counts.getText());
		// drawn with its text's width
		assertEquals(counts.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, counts.getSize().x);
		browser.getShell().dispose();
	}

	/** A folder row is synced in the new-synchronizations dialog, which refuses a file as its local folder. */
	@Test
	void syncFromAFolderRowsMenuRefusesAFile() throws Exception {
		BrowserHost browser = BrowserTest.openBrowser(dir, new MessageOutput(System.out));
		Shell dialog = openFromPhotosRow(browser, Messages3.getString("NewSynchronizationsFacade.Title"));
		Composite content = (Composite) dialog.getChildren()[0];
		assertEquals("Photos", ((Button) content.getChildren()[1]).getText());
		Text path = (Text) content.getChildren()[2];
		Button ok = ((FooterPane) dialog.getChildren()[1]).getOkButton();
		path.setText(dir.resolve("Photos").toString());
		assertTrue(ok.isEnabled());
		path.setText(Files.write(dir.resolve("notes.txt"), new byte[] { 1 }).toString());
		assertFalse(ok.isEnabled());
		browser.getShell().dispose();
	}

	/**
	 * A served file's row shares it on the web: OK on the dialog's key stores the file's element,
	 * with the key as its web share's, in the storage service's stand-in.
	 */
	@Test
	void shareFromAFileRowsMenuStoresTheKey() throws Exception {
		// the file lies in the folder Photos (BrowserTest.folder), the root of its keys
		ChildKey root = new ChildKey((byte) 2, 1, 1);
		ElementKey fileKey = new ElementKey(root, new ChildKey((byte) 18, 1, 7));
		BrowserHost browser = BrowserTest.openBrowser(dir, new MessageOutput(System.out));
		AccountRegistry registry = loginWithNotes(fileKey);
		List<FileEntry> entries = new ArrayList<FileEntry>();
		NodeContent folder = BrowserTest.folder(registry, entries);
		registry.addFactory(new ElementFactory() {
			public byte[] getElementTypes() { return new byte[] { 2 }; }
			public ElementHandler create(ElementKey key) { return folder; }
		});
		FileNode file = (FileNode) registry.lookup(fileKey);
		file.ensureLoaded();
		entries.add(new FileEntry<FileNode>(folder, fileKey));
		browser.getNavigator().showFile(folder, file);
		AccountRegistry.setInstance(registry);
		Table table = DetailsView.getTable(browser.getDetailsView());
		Shell dialog = null;
		table.getMenu().getItem(entries(table).indexOf(Messages3.getString("ShareOnWebDialog.Title", "notes.txt")))
				.notifyListeners(SWT.Selection, new Event());
		for (Shell shell : browser.getShell().getShells()) {
			dialog = shell;
		}
		// an item not shared yet: the key the dialog made, or one typed, is the link's
		Text key = texts(dialog).get(1);
		key.setText("secret42");
		assertTrue(texts(dialog).get(0).getText().endsWith("/secret42"));
		((FooterPane) dialog.getChildren()[1]).getOkButton().notifyListeners(SWT.Selection, new Event());
		for (int i = 0; i < 200 && !dialog.isDisposed(); i++) {
			while (table.getDisplay().readAndDispatch()) {
			}
			Thread.sleep(50);
		}
		assertTrue(dialog.isDisposed());
		assertEquals("secret42", ElementRequestTest.standIn(data).load(fileKey).toResult().getWebKey());
		browser.getShell().dispose();
	}

	/**
	 * A served folder's properties check its files: the check's page, opened from the dialog's
	 * link, counts the file the server has and names as failed the one it hasn't.
	 */
	@Test
	void checkFromAFolderRowsProperties() throws Exception {
		// the folder Photos (2/1/1), not the account's root, which would verify the storage usage too
		ChildKey root = new ChildKey((byte) 2, 1, 1);
		ElementKey fileKey = new ElementKey(root, new ChildKey((byte) 18, 1, 7));
		ElementKey missing = new ElementKey(root, new ChildKey((byte) 18, 1, 8));
		BrowserHost browser = BrowserTest.openBrowser(dir, new MessageOutput(System.out));
		AccountRegistry registry = loginWithNotes(fileKey);
		List<FileEntry> entries = new ArrayList<FileEntry>();
		// the folder Photos, the root of its container
		NodeContent folder = new Fragment(registry, new ElementKey(root)) {
			@Override public List<FileEntry> listChildren(boolean online, byte... types) { return entries; }
		};
		folder.onEvent(new BrowserTest.Picture("Photos", 0), EventType.GENERAL, null);
		registry.addFactory(new ElementFactory() {
			public byte[] getElementTypes() { return new byte[] { 2 }; }
			public ElementHandler create(ElementKey key) { return folder; }
		});
		entries.add(new FileEntry<FileNode>(folder, fileKey));
		Shell dialog = openFromRow(browser, registry, LinkedFileItem.of(folder), Messages3.getString("PropertiesFacade.ShellTitle"));
		Link check = (Link) ((Composite) dialog.getChildren()[0]).getChildren()[2];
		assertEquals("<a>" + Messages3.getString("FileCheck.Title") + "</a>", check.getText());
		// the dialog counts the folder's files first; a file it can't read would be asked about in a
		// message box, so the one the server hasn't is listed once the count is done
		for (int i = 0; i < 200 && !shows(dialog, " files, "); i++) {
			while (dialog.getDisplay().readAndDispatch()) {
			}
			Thread.sleep(50);
		}
		entries.add(new FileEntry<FileNode>(folder, missing));
		check.notifyListeners(SWT.Selection, new Event());
		Shell page = dialog.getShells()[0];
		assertEquals(Messages3.getString("FileCheck.Title"), page.getText());
		Text log = texts(page).get(0);
		String counted = Messages3.getString("FileCheck.Filecount", 1, 0);
		// the log ends with its total; the counts show once the view's last update is dispatched
		for (int i = 0; i < 200 && !(log.getText().contains("Totally checked data") && labels(page).get(2).startsWith(counted)); i++) {
			while (page.getDisplay().readAndDispatch()) {
			}
			Thread.sleep(50);
		}
		assertTrue(log.getText().contains(((FileNode) registry.lookup(missing)).getName()), log.getText());
		assertTrue(log.getText().contains("Totally checked data"), log.getText());
		List<String> labels = labels(page);
		// the file and no subfolder checked; the missing file failed
		assertTrue(labels.get(2).startsWith(counted), labels.toString());
		assertEquals("1", labels.get(4));
		browser.getShell().dispose();
	}

	/** Whether a label of the composite or its children shows the text. */
	private static boolean shows(Composite parent, String text) {
		for (org.eclipse.swt.widgets.Control child : parent.getChildren()) {
			if (child instanceof Label && ((Label) child).getText().contains(text)
					|| child instanceof Composite && shows((Composite) child, text)) {
				return true;
			}
		}
		return false;
	}

	private static List<String> labels(Shell page) {
		List<String> labels = new ArrayList<String>();
		for (org.eclipse.swt.widgets.Control label : ((Composite) page.getChildren()[1]).getChildren()) {
			labels.add(label instanceof Label ? ((Label) label).getText() : "");
		}
		return labels;
	}

	private static List<Text> texts(Composite parent) {
		List<Text> found = new ArrayList<Text>();
		for (org.eclipse.swt.widgets.Control child : parent.getChildren()) {
			if (child instanceof Text) {
				found.add((Text) child);
			}
			if (child instanceof Composite) {
				found.addAll(texts((Composite) child));
			}
		}
		return found;
	}

	/**
	 * Lists the folder Photos (holding two files) as the only row of the details view, selected;
	 * chooses the entry of its menu; gives the dialog it opened over the browser.
	 */
	private static Shell openFromPhotosRow(BrowserHost browser, String entry) throws Exception {
		AccountRegistry registry = new AccountRegistry(null, null, new UserProfile(new UserName("alice", false)));
		registry.setTarget(new SyncManager3(registry, new TaskLocations(registry, registry.getDevices()), new TaskListeners()));
		List<FileEntry> entries = new ArrayList<FileEntry>();
		// the folder Photos, the root of its container (an account's fragment), listed slowly off the
		// display's thread, so that the properties' count comes after their dialog shows
		NodeContent photos = new Fragment(registry, new ElementKey(new ChildKey((byte) 2, 1, 1))) {
			@Override public List<FileEntry> listChildren(boolean online, byte... types) {
				if (Display.getCurrent() == null) {
					LockSupport.parkNanos(500_000_000L);
				}
				return entries;
			}
		};
		photos.onEvent(new BrowserTest.Picture("Photos", 0), EventType.GENERAL, null);
		FileNode first = RestoreParentActionTest.file(registry, 2, photos, true);
		FileNode second = RestoreParentActionTest.file(registry, 3, photos, true);
		entries.add(new FileEntry<FileNode>(photos, first.getKey()));
		entries.add(new FileEntry<FileNode>(photos, second.getKey()));
		registry.addFactory(new ElementFactory() {
			public byte[] getElementTypes() { return new byte[] { 2, 99 }; }
			public ElementHandler create(ElementKey key) {
				return key.equals(first.getKey()) ? first : key.equals(second.getKey()) ? second : key.equals(photos.getKey()) ? photos : null;
			}
		});
		return openFromRow(browser, registry, LinkedFileItem.of(photos), entry);
	}

	/** Lists the row as the only one of the details view, selected; chooses the entry of its menu; gives the dialog it opened. */
	private static Shell openFromRow(BrowserHost browser, AccountRegistry registry, FolderItem row, String entry) {
		// a parent listing the row alone
		TreeNode docs = (TreeNode) Proxy.newProxyInstance(TreeNode.class.getClassLoader(), new Class<?>[] { TreeNode.class },
				(proxy, method, args) -> "listChildren".equals(method.getName()) ? new FileItem3[] { row }
						: "getDisplayName".equals(method.getName()) ? "Docs" : "equals".equals(method.getName()) ? proxy == args[0]
						: "hashCode".equals(method.getName()) ? 1 : null);
		browser.getNavigator().showNode(docs, row);
		AccountRegistry.setInstance(registry);
		Table table = DetailsView.getTable(browser.getDetailsView());
		table.getMenu().getItem(entries(table).indexOf(entry)).notifyListeners(SWT.Selection, new Event());
		return browser.getShell().getShells()[0];
	}

	/**
	 * A right click on the first row, in the shown window (only there the header lies above the rows,
	 * on GTK): the texts of the menu's entries for the selected row.
	 */
	static List<String> entries(Table table) {
		table.getShell().setVisible(true);
		Point at = table.toDisplay(1, table.getItem(0).getBounds().y + 1);
		Event click = new Event();
		click.x = at.x;
		click.y = at.y;
		table.notifyListeners(SWT.MenuDetect, click);
		table.getShell().setVisible(false);
		List<String> texts = new ArrayList<String>();
		for (MenuItem item : table.getMenu().getItems()) {
			texts.add(item.getText());
		}
		return texts;
	}
}
