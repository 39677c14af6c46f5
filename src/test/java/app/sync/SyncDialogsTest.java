package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The sync actions of the browser's context menu and the dialogs they open (needs a display; CI
 * runs it under Xvfb).
 */
class SyncDialogsTest {

	private static Display display;

	@BeforeAll
	static void setUp() {
		display = Display.getDefault();
		AppHost.getInstance().setMainWindow(new MainWindow(new Shell(display), new MessageOutput(System.out)));
	}

	@AfterAll
	static void tearDown() {
		display.dispose();
	}

	/** A browser host that keeps what it is told to show. */
	static final class Host implements ActionHost {
		final AccountRegistry session;

		/** Over a session of its own, whose folders (element type 2) are test folders. */
		Host() {
			this(new AccountRegistry(null, null, null));
			session.addFactory(new ElementFactory() {
				@Override public ElementHandler create(ElementKey key) { return folder(session, key); }
				@Override public byte[] getElementTypes() { return new byte[] { 2 }; }
			});
		}

		/** Over the session given. */
		Host(AccountRegistry session) {
			this.session = session;
		}
		final List<Exception> reports = new ArrayList<Exception>();

		@Override public AccountRegistry getSession() { return session; }
		@Override public Session2 getClient() { return null; }
		@Override public Session2 getShareDialog() { return null; }
		@Override public String getHost() { return "test"; }
		@Override public Object getPane() { return null; }
		@Override public HostView getView() { return null; }
		@Override public HostView getViewer() { return null; }
		@Override public Navigator getNavigator() { return null; }
		@Override public PathOpener getPathOpener() { return null; }
		@Override public HostTasks getTasks() {
			return new HostTasks() {
				@Override public TaskListener getTaskListener() { return null; }
				@Override public TaskListener getListener() { return null; }
			};
		}
		@Override public int getUnreadNewsCount() { return 0; }
		@Override public void commit() { }
		@Override public void refresh() { }
		@Override public void report(Exception error) { reports.add(error); }
	}

	/** Names of the children of every test folder. */
	static final java.util.Set<ElementType> CHILDREN = new java.util.HashSet<ElementType>();

	/** An account folder (element type 2) of the registry, loaded, whose children are CHILDREN. */
	static AccountNode folder(AccountRegistry registry, ElementKey key) {
		return new AccountNode(registry, key) {
			@Override public void ensureLoaded() { }
			@Override public boolean hasChild(ElementType name) { return CHILDREN.contains(name); }
			@Override public List<FileEntry> getChildren(boolean deleted, boolean bypassCache) { return new ArrayList<FileEntry>(); }
			@Override public long getModificationDateAt(long timestamp) { return 0; }
			@Override public long getSize() { return 0; }
			@Override public long getSizeAt(long timestamp) { return 0; }
			@Override public String getFormattedSize(long timestamp) { return "0"; }
			@Override public byte getMediaType() { return 0; }
			@Override public boolean isFinalized() { return true; }
			@Override public boolean isReadable() { return true; }
			@Override public boolean isWritable() { return true; }
			@Override public boolean isAccessible() { return true; }
			@Override public boolean isLocallyWritable() { return true; }
			@Override public boolean isOffline() { return false; }
			@Override public String getSharingDescription() { return ""; }
			@Override public String getName() { return "Folder" + key.getId(); }
		};
	}

	/**
	 * Sync to local on the menu's account folder opens the "synchronize folder" dialog over the
	 * menu's shell; cancelled, it creates no local folder and starts nothing.
	 */
	@Test
	@Timeout(value = 60, unit = TimeUnit.SECONDS)
	void syncToLocalOpensTheFolderDialogOverTheMenu(@TempDir Path dir) {
		Host host = new Host();
		Shell menuShell = new Shell(display);
		MenuContext menu = new MenuContext(menuShell, host);
		menu.setFallbackSelection((AccountNode) host.session.lookup(new ElementKey(new ChildKey((byte) 2, 1, 77))));
		List<Shell> opened = new ArrayList<Shell>();
		Path local = dir.resolve("Local");

		display.asyncExec(new Runnable() {
			public void run() {
				Shell dialog = menuShell.getShells()[0];
				opened.add(dialog);
				text(dialog).setText(local.toString());
				dialog.close();
			}
		});
		new SyncToLocalAction(menu).execute();

		assertEquals(1, opened.size());
		assertFalse(Files.exists(local));
		assertTrue(host.reports.isEmpty());
		menuShell.dispose();
	}

	/**
	 * Add synchronization asks first what a synchronization does; declined there, it opens no
	 * further dialog and tells the host nothing.
	 */
	@Test
	@Timeout(value = 30, unit = TimeUnit.SECONDS)
	void addSynchronizationDeclinedOnItsAssistantPage() {
		Host host = new Host();
		Shell menuShell = new Shell(display);
		menuShell.open();
		List<Integer> shellsOpen = new ArrayList<Integer>();
		display.timerExec(1000, new Runnable() {
			public void run() {
				shellsOpen.add(menuShell.getShells().length);
				Event escape = new Event();
				escape.type = SWT.KeyDown;
				escape.keyCode = SWT.ESC;
				escape.character = SWT.ESC;
				display.post(escape);
				escape.type = SWT.KeyUp;
				display.post(escape);
			}
		});
		new AddSynchronizationAction(new MenuContext(menuShell, host)).execute();

		assertEquals(1, shellsOpen.size());
		assertEquals(0, menuShell.getShells().length);
		assertTrue(host.reports.isEmpty());
		menuShell.dispose();
	}

	/**
	 * The new-synchronizations dialog refuses OK while a chosen folder's local path is a file, and
	 * once closed it keeps the folders it was opened for in the settings.
	 */
	@Test
	@Timeout(value = 60, unit = TimeUnit.SECONDS)
	void newSynchronizationsRefuseAFileAndKeepTheFolders(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("notes.txt");
		Files.write(file, new byte[] { 1 });
		AppSettings settings = new AppSettings(dir.resolve("settings.properties").toFile());
		AppContext2 before = AppContext3.isInitialized() ? AppContext3.getInstance() : null;
		AppContext3.initialize((AppContext2) Proxy.newProxyInstance(AppContext2.class.getClassLoader(),
				new Class<?>[] { AppContext2.class },
				(proxy, method, args) -> method.getName().equals("getSettings") ? settings : null));
		Host host = new Host();
		List<AccountNode> folders = new ArrayList<AccountNode>();
		folders.add((AccountNode) host.session.lookup(new ElementKey(new ChildKey((byte) 2, 1, 78))));
		folders.add((AccountNode) host.session.lookup(new ElementKey(new ChildKey((byte) 2, 1, 79))));
		Shell owner = new Shell(display);
		SynchronizationsFacade facade = new SynchronizationsFacade(folders);
		facade.getEntries().get(1).setSelected(false);
		FolderSyncDialog dialog = new FolderSyncDialog(new ClientSession(display), owner, facade, folders);
		List<Boolean> okStates = new ArrayList<Boolean>();

		display.asyncExec(new Runnable() {
			public void run() {
				Shell shell = owner.getShells()[0];
				Button ok = button(shell, Messages3.getString("dialog.ok"));
				text(shell).setText(file.toString());
				okStates.add(ok.isEnabled());
				text(shell).setText(dir.resolve("Folder78").toString());
				okStates.add(ok.isEnabled());
				shell.close();
			}
		});
		dialog.open();
		dialog.waitForClose();

		assertEquals(List.of(false, true), okStates);
		assertEquals(List.of(folders.get(0).getKey(), folders.get(1).getKey()), settings.getSyncFolders().getFolders());
		assertEquals(settings.getSyncFolders().getFolders(),
				new AppSettings(dir.resolve("settings.properties").toFile()).getSyncFolders().getFolders());
		owner.dispose();
		if (before != null) {
			AppContext3.initialize(before);
		}
	}

	/**
	 * The folder chooser's "new folder" proposes, for the chosen folder, a name that none of its
	 * children has, and a typed name that clashes gets the next free one.
	 */
	@Test
	@Timeout(value = 60, unit = TimeUnit.SECONDS)
	void newFolderIsNamedWithoutAClash() throws Exception {
		ElementType taken = ElementType.parse(Messages3.getString("FileCreateFolderAction.defaultName"));
		CHILDREN.add(taken);
		CHILDREN.add(ElementType.parse("Photos"));
		Host host = new Host();
		AccountNode root = (AccountNode) host.session.lookup(new ElementKey(new ChildKey((byte) 2, 1, 80)));
		Shell owner = new Shell(display);
		FolderSelectionFacade facade = new FolderSelectionFacade(host, "id");
		com.lanladex.presentation.dialog.folder.FolderSelectionDialog$1 dialog =
				new com.lanladex.presentation.dialog.folder.FolderSelectionDialog$1(owner, facade, LinkedFileItem.of(root));
		dialog.open();
		Tree tree = (Tree) FolderSelectionView.shellOf(
				com.lanladex.presentation.dialog.folder.FolderSelectionDialog$1.getController(dialog));
		tree.setSelection(tree.getItem(0));
		tree.notifyListeners(SWT.Selection, new Event());
		List<String> proposed = new ArrayList<String>();
		NewFolderItem[] named = new NewFolderItem[1];

		display.asyncExec(new Runnable() {
			public void run() {
				Shell prompt = tree.getShell().getShells()[0];
				Text name = text(prompt);
				proposed.add(name.getText());
				name.setText("Photos");
				button(prompt, Messages3.getString("dialog.ok")).notifyListeners(SWT.Selection, new Event());
			}
		});
		button(dialog.getShell(), Messages3.getString("FileCreateFolderAction.name")).notifyListeners(SWT.Selection, new Event());

		assertEquals(List.of(taken.nextName().getName()), proposed);
		NewFolderItem item = new NewFolderItem(LinkedFileItem.of(root));
		item.setName("Photos");
		assertEquals(ElementType.parse("Photos").nextName(), item.getEntry());
		dialog.close();
		owner.dispose();
		CHILDREN.clear();
	}

	private static Button button(Composite parent, String label) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Button && label.equals(((Button) child).getText())) {
				return (Button) child;
			}
			if (child instanceof Composite) {
				Button found = button((Composite) child, label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static Text text(Composite parent) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Text) {
				return (Text) child;
			}
			if (child instanceof Composite) {
				Text found = text((Composite) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
