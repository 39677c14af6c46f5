package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window's browser (needs a display; CI runs it under Xvfb): with nothing logged in each
 * perspective shows its row and no folders; a folder the navigator shows is listed in the details
 * view with the file selected, whose details the detail pane shows in full; a click on a column's
 * header sorts by it, the next the other way.
 */
class BrowserTest {

	private final AccountRegistry registry = new AccountRegistry(null, null, null);

	@TempDir
	Path dir;

	/** The data of the storage service's stand-in of this test JVM (ElementRequestTest.standIn). */
	@TempDir
	static Path data;

	@Test
	void perspectivesAndASortedFolderListing() throws Exception {
		BrowserHost browser = openBrowser(dir, new MessageOutput(System.out));
		Shell shell = browser.getShell();
		assertSame(browser, AppHost.getMainWindow().getSelectedHost());
		Tree tree = browser.getTree();
		assertEquals(Perspective.MY_FILES.getName(), tree.getItem(0).getText());
		assertEquals(0, tree.getItem(0).getItemCount());

		// the selector's third entry: Files, Contacts, Groups, News, Companies
		((Composite) browser.getChildren()[0]).getChildren()[2].notifyListeners(SWT.MouseUp, new Event());
		assertEquals(1, tree.getItemCount());
		assertEquals(Perspective.MY_GROUPS, ((PerspectiveTreeItem) tree.getItem(0).getData()).getPerspective());

		List<FileEntry> entries = new ArrayList<FileEntry>();
		NodeContent folder = folder(registry, entries);
		List<FileNode> files = new ArrayList<FileNode>();
		int[] sides = { 3, 5, 1 };
		for (String name : new String[] { "beta", "Alpha", "gamma" }) {
			MediaFile file = new MediaFile(registry, new ElementKey(new ChildKey((byte) 18, 1, files.size() + 2)));
			file.onEvent(new Picture(name, sides[files.size()]), EventType.GENERAL, null);
			files.add(file);
			entries.add(new FileEntry<FileNode>(folder, file.getKey()));
		}
		registry.addFactory(new ElementFactory() {
			public byte[] getElementTypes() { return new byte[] { 2, 18 }; }
			public ElementHandler create(ElementKey key) {
				for (FileNode file : files) {
					if (file.getKey().equals(key)) return file;
				}
				return folder;
			}
		});

		browser.getNavigator().showFile(folder, files.get(1));
		Table table = DetailsView.getTable(browser.getDetailsView());
		assertEquals(Arrays.asList("Alpha", "beta", "gamma"), rows(table));
		assertEquals(0, table.getSelectionIndex());
		// the detail pane shows the selected file's name, size and last change, each label as wide as its text
		Control[] details = ((Composite) browser.getDetailsView().getParent().getChildren()[2]).getChildren();
		assertEquals("Alpha", ((Label) details[0]).getText());
		for (Control label : details) {
			assertEquals(label.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, label.getSize().x);
		}
		DetailsView.setSelectedColumns(browser.getDetailsView(), Arrays.asList(ColumnKey.NAME, ColumnKey.AREA));
		DetailsView.updateColumns(browser.getDetailsView());
		table.getColumn(1).notifyListeners(SWT.Selection, new Event());
		assertEquals(Arrays.asList("gamma", "beta", "Alpha"), rows(table));
		table.getColumn(1).notifyListeners(SWT.Selection, new Event());
		assertEquals(Arrays.asList("Alpha", "beta", "gamma"), rows(table));
		assertEquals(SWT.DOWN, table.getSortDirection());
		shell.dispose();
	}

	/** A login shows the account in the Files row without a click on the selector; a logout shows none again. */
	@Test
	void theFilesRowShowsTheSessionThatArrives() throws Exception {
		BrowserHost browser = openBrowser(dir, new MessageOutput(System.out));
		Tree tree = browser.getTree();
		try {
			ChildKey alice = ElementRequestTest.login(data, "alice", "secret").getFragmentStore().getRootKey();
			SessionLoader session = new SessionLoader(new Session2(new ElementKey(alice)), AppHost.getMainWindow());
			while (tree.getDisplay().readAndDispatch()) {
			}
			assertEquals("alice", tree.getItem(0).getText());
			session.dispose(true);
			while (tree.getDisplay().readAndDispatch()) {
			}
			assertEquals(Perspective.MY_FILES.getName(), tree.getItem(0).getText());
		} finally {
			browser.getShell().dispose();
			AccountRegistry.setInstance(null);
		}
	}

	/** The program's start, as Main makes it: the main window's browser, which tells the user through output. */
	static BrowserHost openBrowser(Path dir, MessageOutput output) throws IOException {
		Properties paths = new Properties();
		paths.setProperty("basepath", dir.toString());
		ApplicationInfo info = new ApplicationInfo(new File(dir.toFile(), "application.properties"));
		AppContext3.initialize(new AppSession(Globals.getInstance(), info, new SessionConfig(new PathConfig(paths)), null));
		ServiceRegistry services = new ServiceRegistry();
		services.register(ImageSupportSettings.class, new ImageSupportSettings());
		AppHost.getInstance().setRegistry(services);
		MainWindow window = new MainWindow(new Shell(Display.getDefault()), output);
		AppHost.getInstance().setMainWindow(window);
		return window.createBrowser();
	}

	/** The folder Photos (key 2/1/1) listing the entries. */
	static NodeContent folder(AccountRegistry registry, List<FileEntry> entries) {
		NodeContent folder = folder(registry, new ElementKey(new ChildKey((byte) 2, 1, 1)), entries);
		folder.onEvent(new Picture("Photos", 0), EventType.GENERAL, null);
		return folder;
	}

	/** The folder of that key listing the entries (null: its own listing); its element comes from the registry. */
	static NodeContent folder(AccountRegistry registry, ElementKey key, List<FileEntry> entries) {
		return new NodeContent(registry, key) {
			@Override public List<FileEntry> listChildren(boolean online, byte... types) throws ItemException {
				return entries == null ? super.listChildren(online, types) : entries;
			}
			@Override public long getModificationDateAt(long timestamp) { return 0; }
			@Override public long getSize() { return 0; }
			@Override public long getSizeAt(long timestamp) { return 0; }
			@Override public String getFormattedSize(long timestamp) { return ""; }
			@Override public byte getMediaType() { return 0; }
			@Override public boolean isFinalized() { return true; }
			@Override public boolean isReadable() { return true; }
			@Override public boolean isWritable() { return true; }
			@Override public boolean isAccessible() { return true; }
			@Override public boolean isLocallyWritable() { return false; }
			@Override public boolean isOffline() { return false; }
			@Override public String getSharingDescription() { return ""; }
		};
	}

	/** A named file element whose picture is side by side pixels. */
	static final class Picture extends FileElement implements SizedAttachment {
		final int side;

		Picture(String name, int side) {
			this.side = side;
			rename(ElementType.of(name));
		}

		@Override public Access getPermissions() { return Access.OWNER; }
		public int getWidth() { return side; }
		public int getHeight() { return side; }
		public long getLongValue() { return 0; }
		public String getNumberText() { return null; }
		public String getLabel() { return null; }
		public String getValue() { return null; }
	}

	static List<String> rows(Table table) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < table.getItemCount(); i++) {
			rows.add(table.getItem(i).getText(0));
		}
		return rows;
	}

	/**
	 * Types text into the main window's prompt over owner once it shows (its field and OK button
	 * are its second and third children) and confirms it.
	 */
	static void answerPrompt(Shell owner, String text) {
		Display.getDefault().timerExec(100, new Runnable() {
			public void run() {
				Shell[] shells = owner.getShells();
				if (shells.length == 0 || shells[shells.length - 1].getChildren().length < 3
						|| !(shells[shells.length - 1].getChildren()[1] instanceof Text)) {
					Display.getDefault().timerExec(100, this);
					return;
				}
				((Text) shells[shells.length - 1].getChildren()[1]).setText(text);
				shells[shells.length - 1].getChildren()[2].notifyListeners(SWT.Selection, new Event());
			}
		});
	}
}
