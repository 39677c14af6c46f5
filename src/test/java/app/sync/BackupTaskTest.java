package app.sync;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A backup task of the account as the session's sync engine runs it: its first pass mirrors the
 * folder, and a file put in its folder is seen by the folder watch and backed up long before the
 * task's hourly pass.
 */
class BackupTaskTest {

	@TempDir
	Path dir;

	@Test
	void aNewFileInTheBackedUpFolderIsCopiedWithoutWaitingForThePeriod() throws Exception {
		AppContext2 before = AppContext3.isInitialized() ? AppContext3.getInstance() : null;
		SyncOverviewPageTest.initialize(dir).register(PathFlags.class, new PathFlags());
		Globals.properties.setProperty("noSync", "true");
		ElementKey key = new ElementKey(new ChildKey((byte) 1, 0, 42));
		AccountStore account = new AccountStore(key, new UserProfile(new UserName("alice", false)),
				new ClientConfig(null, null), Executors.newSingleThreadExecutor());
		AccountRegistry registry = account.getRepository();
		AccountRegistry.setInstance(registry);
		File source = Files.createDirectories(dir.resolve("documents")).toFile();
		File target = Files.createDirectories(dir.resolve("backup")).toFile();
		Files.write(target.toPath().resolve("old.txt"), "gone".getBytes());
		try {
			SessionLoader session = new SessionLoader(new Session2(key), new DialogPresenter());
			SyncManager3 engine = registry.getTarget();
			LinkAccessor task = (LinkAccessor) registry.lookup(new ElementKey(key.getRoot(), new ChildKey((byte) 25, 0, 7)));
			task.onEvent(new TaskRecord(task.getKey(), (byte) 1, (byte) 3, "documents", new LocalLocation(null, "pc", source.getPath()),
					new LocalLocation(null, "pc", target.getPath()), TimePeriod.HOUR, true, 0), EventType.CONTENT_CHANGED, null);
			// as the engine's scan starts an enabled task it finds
			task.start(task.getType(), engine.isPaused(), engine, new TaskLocations(registry, null), new TaskListeners());
			for (int i = 0; i < 200 && task.isRunning(); i++) Thread.sleep(100);
			assertFalse(task.isRunning());
			// a backup mirrors its source: what only the backup holds goes, and never comes back
			assertFalse(new File(target, "old.txt").exists());
			assertFalse(new File(source, "old.txt").exists());

			Files.write(source.toPath().resolve("letter.txt"), "dear".getBytes());
			File copy = new File(target, "letter.txt");
			for (int i = 0; i < 300 && !copy.exists(); i++) Thread.sleep(100);
			assertTrue(copy.exists());

			task.stop();
			session.dispose(true);
		} finally {
			Globals.properties.remove("noSync");
			AccountRegistry.setInstance(null);
			AppHost.getInstance().setRegistry(null);
			if (before != null) {
				AppContext3.initialize(before);
			}
		}
	}

	/** The overview's removal of a backup that the account saw removed meanwhile fails, and is told. */
	@Test
	void removingABackupRemovedMeanwhileIsAConflictThatIsReported() throws Exception {
		ElementKey account = new ElementKey(new ChildKey((byte) 12, 0, 42));
		AccountRegistry registry = new AccountStore(account, new UserProfile(new UserName("alice", false)),
				new ClientConfig(null, null), Executors.newSingleThreadExecutor()).getRepository();
		LinkAccessor task = (LinkAccessor) registry.lookup(new ElementKey(account.getRoot(), new ChildKey((byte) 25, 0, 7)));
		task.onEvent(new TaskRecord(task.getKey(), (byte) 1, (byte) 3, "documents", new LocalLocation(null, "pc", dir.toString()),
				new LocalLocation(null, "pc", dir.toString()), TimePeriod.DAY, true, 0), EventType.CONTENT_CHANGED, null);
		task.onEvent(null, EventType.DELETED, null);
		RemoveBackupCallback removal = new RemoveBackupCallback(new RemoveBackupAction(null), task);

		SyncConflictException conflict = assertThrows(SyncConflictException.class, () -> removal.performDelete(new Progress()));
		assertFalse(removal.isExpectedFailure(conflict));
	}

	private static class Progress implements Target, ProgressReporter2 {
		@Override
		public void check() {
		}

		@Override
		public void worked(long work) {
		}

		@Override
		public void notifyProblem(Throwable t) {
		}
	}
}
