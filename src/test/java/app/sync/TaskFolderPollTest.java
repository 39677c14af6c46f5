package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * A sync task of the session's engine polls its remote folder: a change the server reports brings
 * the task's next pass forward, long before its hourly period; a poll the server refuses fails.
 * Alice is logged in through the storage service's stand-in, which answers the polls.
 */
class TaskFolderPollTest {

	@TempDir
	Path dir;

	/** The stand-in's data, kept for all the tests. */
	@TempDir
	static Path service;

	@Test
	@Timeout(60)
	void aChangeThePollReportsStartsTheTasksNextPass() throws Exception {
		StorageServiceStandIn server = ElementRequestTest.standIn(service);
		AccountRegistry registry = ElementRequestTest.login(dir, "alice", "secret");
		ChildKey root = registry.getFragmentStore().getRootKey();
		ElementKey folderKey = new ElementKey(root, new ChildKey((byte) 2, 1, 6));
		ElementKey fileKey = new ElementKey(root, new ChildKey((byte) 18, 1, 7));
		server.store(folderKey, new ElementReply(new FolderElement(folderKey, root, ElementType.of("a"), 1000)));
		AppContext2 before = AppContext3.isInitialized() ? AppContext3.getInstance() : null;
		Globals.properties.setProperty("noSync", "true");
		File local = Files.createDirectories(dir.resolve("documents")).toFile();
		try {
			SessionLoader session = ElementRequestTest.startSession(dir, registry);
			SyncManager3 engine = registry.getTarget();
			LinkAccessor task = (LinkAccessor) registry.lookup(new ElementKey(root, new ChildKey((byte) 25, 0, 7)));
			task.onEvent(new TaskRecord(task.getKey(), (byte) 2, (byte) 3, "documents", new LocalLocation(null, "pc", local.getPath()),
					new RemoteLocation(folderKey), TimePeriod.HOUR, true, 0), EventType.CONTENT_CHANGED, null);
			// as the engine's scan starts an enabled task it finds
			task.start(task.getType(), engine.isPaused(), engine, new TaskLocations(registry, null), new TaskListeners());
			while (task.getProgress() == null) Thread.sleep(100);
			TaskStatus firstPass = task.getProgress();

			// a file comes into the folder after the revision the task polls from
			server.store(fileKey, new ElementReply(new FileElement(fileKey, folderKey.getChildId(), ElementType.of("notes.txt"), 1000)));
			while (task.getProgress() == firstPass) Thread.sleep(100);
			assertNotSame(firstPass, task.getProgress());

			task.stop();
			session.dispose(true);
		} finally {
			Globals.properties.remove("noSync");
			AccountRegistry.setInstance(null);
			AppHost.getInstance().setRegistry(null);
			if (before != null) AppContext3.initialize(before);
		}
	}

	/** A folder the poll reports again while its scan waits is not queued twice. */
	@Test
	void aFolderScheduledTwiceIsScannedOnce() throws Exception {
		ScanScheduler scans = new ScanScheduler();
		scans.schedule(new NodeRef("a/b"), true);
		scans.schedule(new NodeRef("a/b"), true);
		assertEquals(1, scans.pending.size());
	}

	@Test
	@Timeout(20)
	void aPollTheServerRefusesFails() throws Exception {
		StorageServiceStandIn server = ElementRequestTest.standIn(service);
		AccountRegistry registry = ElementRequestTest.login(dir, "alice", "secret");
		// bob's account, which alice may not poll
		ElementKey home = new ElementKey(server.account("bob"));
		CompletableFuture<Object> heard = new CompletableFuture<Object>();

		new PollDispatcher(registry).poll(new PollingListener() {
			public void onPollFailure(IndexException ex) { heard.complete(ex); }
			public void onPollAbort(ConversionAbort ex) { heard.complete(ex); }
			public void onPollComplete(ChildKey destination, int nextPollRevisionId, PollResult[] results) { heard.complete(results); }
		}, home, new ChildKey[] { home.getRoot() }, 0, registry.getCredentials());

		Object failure = heard.get();
		assertInstanceOf(ReplyException.class, failure);
		assertInstanceOf(ServerException.class, ((Throwable) failure).getCause());
	}
}
