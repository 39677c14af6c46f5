package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The overview's add-backup action backs a local folder up into alice's account, through the
 * storage service's stand-in: the service makes the task, the engine's scan finds and runs it, the
 * files' chunks and elements reach the service; backup now sends a later change; its settings are
 * kept and its removal takes it off the account.
 */
class AddBackupFolderTest {

	@TempDir
	Path dir;

	@TempDir
	static Path service;

	private StorageServiceStandIn server;
	private AccountRegistry registry;
	private AppContext2 before;
	private SessionLoader session;

	/** Logs the user in, each test its own: the stand-in's data stays for all. */
	private void logIn(String user, String password) throws Exception {
		server = ElementRequestTest.standIn(service);
		registry = ElementRequestTest.login(dir, user, password);
		before = AppContext3.isInitialized() ? AppContext3.getInstance() : null;
		session = ElementRequestTest.startSession(dir, registry);
	}

	@AfterEach
	void logOut() {
		session.dispose(true);
		AccountRegistry.setInstance(null);
		AppHost.getInstance().setRegistry(null);
		if (before != null) AppContext3.initialize(before);
	}

	@Test
	@Timeout(120)
	void aBackedUpFolderReachesTheAccountAndBackupNowSendsAChangeUntilRemoved() throws Exception {
		logIn("alice", "secret");
		Path documents = Files.createDirectories(dir.resolve("documents/sub"));
		Files.write(dir.resolve("documents/a.txt"), "alpha".getBytes());
		Files.write(dir.resolve("documents/b.txt"), "beta".getBytes());
		Files.write(documents.resolve("c.txt"), "gamma".getBytes());
		// a file already on the account's top level, beside which the backup's folder is made
		registry.getFragmentStore().getRootFragment().uploadFile(Files.write(dir.resolve("kept.txt"), "kept".getBytes()).toFile(), "kept.txt", new ConsoleProgressListener(System.out), true);
		SyncManager3 engine = registry.getTarget();
		new AddBackupFolderAction(null).addBackup(dir.resolve("documents").toString());

		Map<String, Long> sent = files(service, registry.getFragmentStore().getRootKey());
		while (sent.size() < 4) {
			Thread.sleep(200);
			sent = files(service, registry.getFragmentStore().getRootKey());
		}
		assertEquals(Long.valueOf(5), sent.get("a.txt"));
		assertEquals(Long.valueOf(5), sent.get("c.txt"));
		assertTrue(new File(service.toFile(), "service/chunks").list().length > 0);
		// as the browser lists the account's own folder (BrowserHost.children): the task listed beside them is no item; the files lie in the backup's folder
		java.util.Set<String> listed = new java.util.HashSet<String>();
		TreeNode top = LinkedFileItem.of(registry.getFragmentStore());
		while (!listed.containsAll(java.util.Set.of("a.txt", "b.txt", "sub"))) { // the listing is stored after the elements
			Thread.sleep(200);
			listed.clear();
			for (FileItem3 item : top.withChild(ElementType.of("documents")).listChildren(false)) listed.add(item.getName());
		}
		assertEquals(java.util.Set.of("a.txt", "b.txt", "sub"), listed);
		listed.clear();
		for (FileItem3 item : top.listChildren(false)) listed.add(item.getName());
		assertEquals(java.util.Set.of("documents", "kept.txt", "Trash"), listed);

		SyncBackup backup = engine.getBackupTasks().get(0);
		assertTrue(backup.getLastSyncTime() != null); // the time runSync gave, kept by the service: the settings show it, the overview no problem icon
		// show in the navigator (ShowInNavigatorAction) reveals the account node that the backup's remote location names: its folder
		assertEquals("documents", SyncItemWrapper.wrap((AccountNode) registry.getAccount(((RemoteLocation) backup.getSecondLocation()).getAccountId())).getName());
		// the statistics (SyncStatusDialog) count what the pass sent: two files, the subfolder and its file
		while (backup.getProgress() == null || backup.getProgress().getPending() > 0) Thread.sleep(200);
		assertEquals(4, backup.getProgress().getCompleted());
		assertEquals(Long.valueOf(4), files(service, registry.getFragmentStore().getRootKey()).get("kept.txt")); // the pass deleted nothing beside its folder
		Files.write(dir.resolve("documents/a.txt"), "alpha, changed".getBytes());
		backup.start();
		while (!Long.valueOf(14).equals(files(service, registry.getFragmentStore().getRootKey()).get("a.txt"))) Thread.sleep(200);

		// its settings as the properties dialog's OK saves them: a daily backup, kept in the task's element
		org.eclipse.swt.widgets.Display.getDefault();
		BackupPropertiesPane dialog = new BackupPropertiesPane(null, new BackupProperties(backup, null));
		dialog.open();
		dialog.intervalCombo.select(TimePeriod.DAY.ordinal());
		dialog.getFooter().getOkButton().notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
		ElementKey task = ((ElementHandler) backup).getKey();
		assertEquals(TimePeriod.DAY, ((TaskRecord) server.load(task).toResult()).period);
		assertEquals(TimePeriod.DAY, backup.getPeriod()); // the running task has it too
		// removed as the overview removes it: its progress counts the items of its folder, then it goes off the account's listing, so the engine's scan drops it
		assertEquals(4, ((LinkAccessor) backup).getStats().getItemCount());
		backup.getCommitter().commit(CommitMode.COMMIT);
		while (!engine.getBackupTasks().isEmpty()) Thread.sleep(200);
		assertTrue(server.load(task) != null && !registry.getFragmentStore().getChildKeys().contains(task.getChildId()));
	}

	/**
	 * A two-way sync of a local folder with an account folder, as a folder row's sync makes it (hourly):
	 * a local file reaches the account folder, and a file added there comes down through the poll.
	 */
	@Test
	@Timeout(120)
	void aTwoWaySyncCarriesAFileEachWay() throws Exception {
		logIn("bob", "pw");
		ChildKey root = registry.getFragmentStore().getRootKey();
		ElementKey folderKey = new ElementKey(root, new ChildKey((byte) 2, 1, 40));
		FolderElement folder = new FolderElement(folderKey, root, ElementType.of("shared"), 1000);
		DirNode listing = new DirNode(folder);
		folder.setDirNode(listing.getId(), 1);
		server.store(listing.getKey(), new ElementReply(listing));
		server.store(folderKey, new ElementReply(folder));
		Path local = Files.createDirectories(dir.resolve("shared"));
		Files.write(local.resolve("here.txt"), "from here".getBytes());
		SyncSettings settings = AppContext3.getInstance().getSettings().getSyncSettings();
		registry.getTarget().runSync(registry.getFragmentStore().getClientConfig(), new LocalLocation(settings.getAccountId(), settings.getDeviceId(), local.toString()),
				new RemoteLocation(folderKey), SyncMode.SYNC_TWO_WAY, TimePeriod.HOUR, java.util.Calendar.getInstance());
		while (!files(service, root).containsKey("here.txt")) Thread.sleep(200);

		byte[] content = "from there ".repeat(20000).getBytes(); // 220 KB: more chunks than one
		Path there = Files.write(dir.resolve("there.txt"), content);
		((NodeContent) registry.lookup(folderKey)).uploadFile(there.toFile(), "there.txt", new ConsoleProgressListener(System.out), true);
		while (!Files.exists(local.resolve("there.txt"))) Thread.sleep(200);
		assertEquals(new String(content), new String(Files.readAllBytes(local.resolve("there.txt"))));
	}

	/**
	 * The folder picker (the overview's add a synchronization) over bob's account, which holds a file
	 * beside its folders: expanding the account lists its folders alone.
	 */
	@Test
	@Timeout(120)
	void theFolderPickerListsTheFoldersBesideAFile() throws Exception {
		logIn("bob", "pw");
		registry.getFragmentStore().getRootFragment().uploadFile(Files.write(dir.resolve("loose.txt"), "loose".getBytes()).toFile(), "loose.txt", new ConsoleProgressListener(System.out), true);
		org.eclipse.swt.widgets.Shell owner = new org.eclipse.swt.widgets.Shell(org.eclipse.swt.widgets.Display.getDefault());
		com.lanladex.presentation.dialog.folder.FolderSelectionDialog$1 dialog = new com.lanladex.presentation.dialog.folder.FolderSelectionDialog$1(owner,
				new FolderSelectionFacade(new SyncDialogsTest.Host(registry), "id"));
		dialog.open();
		org.eclipse.swt.widgets.Tree tree = (org.eclipse.swt.widgets.Tree) FolderSelectionView.shellOf(com.lanladex.presentation.dialog.folder.FolderSelectionDialog$1.getController(dialog));
		org.eclipse.swt.widgets.Event expand = new org.eclipse.swt.widgets.Event();
		expand.item = tree.getItem(0);
		tree.notifyListeners(org.eclipse.swt.SWT.Expand, expand);
		java.util.Set<String> listed = new java.util.HashSet<String>();
		for (org.eclipse.swt.widgets.TreeItem item : tree.getItem(0).getItems()) listed.add(item.getText());
		assertTrue(listed.contains("Trash") && !listed.contains("loose.txt"), listed.toString());
	}

	/** The names and sizes of the account's files the service holds, not deleted. */
	private static Map<String, Long> files(Path service, ChildKey root) throws Exception {
		Map<String, Long> files = new HashMap<String, Long>();
		File[] stored = new File(service.toFile(), "service/elements").listFiles();
		for (File file : stored == null ? new File[0] : stored) {
			if (file.getName().startsWith(FileElement.TYPE + "_")) {
				ElementReply reply = new ElementReply();
				reply.fromBytes(java.nio.ByteBuffer.wrap(Files.readAllBytes(file.toPath())));
				FileElement element = (FileElement) reply.toResult();
				if (element.getKey().getRoot().equals(root) && !element.isDeleted()) {
					files.put(element.getName().getName(), element.getSize());
				}
			}
		}
		return files;
	}
}
