package app.sync;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * A sync task of the session's engine polls its remote folder: a change the server reports brings
 * the task's next pass forward, long before its hourly period; a poll the server refuses fails.
 */
class TaskFolderPollTest {

	@TempDir
	Path dir;

	private final ChildKey root = new ChildKey((byte) 26, 1, 5);
	private final ElementKey home = new ElementKey(root);
	private final Map<ElementKey, ElementReply> elements = new ConcurrentHashMap<ElementKey, ElementReply>();
	private final BlockingQueue<Object> polls = new LinkedBlockingQueue<Object>();
	private final ServerBootstrap sb = new ServerBootstrap(new NioServerSocketChannelFactory());
	private final Channel server = ElementRequestTest.serve(sb, elements, Map.of(), polls);
	private final ExecutorService executor = Executors.newCachedThreadPool();

	@AfterEach
	void stopServer() {
		server.close().awaitUninterruptibly();
		sb.releaseExternalResources();
		executor.shutdownNow();
	}

	@Test
	@Timeout(60)
	void aChangeThePollReportsStartsTheTasksNextPass() throws Exception {
		ElementKey folderKey = new ElementKey(root, new ChildKey((byte) 2, 1, 6));
		ElementKey fileKey = new ElementKey(root, new ChildKey((byte) 18, 1, 7));
		elements.put(home, new ElementReply(new UserAccount(home, new CryptoKeyPair())));
		elements.put(folderKey, new ElementReply(new FolderElement(folderKey, root, ElementType.of("a"), 1000)));
		elements.put(fileKey, new ElementReply(new FileElement(fileKey, folderKey.getChildId(), ElementType.of("notes.txt"), 1000)));
		AppContext2 before = AppContext3.isInitialized() ? AppContext3.getInstance() : null;
		Properties paths = new Properties();
		paths.setProperty("basepath", dir.toString());
		ApplicationInfo info = new ApplicationInfo(new File(dir.toFile(), "application.properties"));
		Globals.setApplicationInfo(info);
		AppContext3.initialize(new AppSession(Globals.getInstance(), info, new SessionConfig(new PathConfig(paths)), null));
		ServiceRegistry services = new ServiceRegistry();
		services.register(PathFlags.class, new PathFlags());
		AppHost.getInstance().setRegistry(services);
		Globals.properties.setProperty("noSync", "true");
		AccountRegistry registry = new AccountStore(home, new UserProfile(new UserName("alice", false)),
				new ClientConfig(server.getLocalAddress(), new DirectProxyConfig()), executor).getRepository();
		AccountRegistry.setInstance(registry);
		File local = Files.createDirectories(dir.resolve("documents")).toFile();
		try {
			SessionLoader session = new SessionLoader(new Session2(home), new DialogPresenter());
			SyncManager3 engine = registry.getTarget();
			LinkAccessor task = (LinkAccessor) registry.lookup(new ElementKey(root, new ChildKey((byte) 25, 0, 7)));
			task.onEvent(new TaskRecord(task.getKey(), (byte) 2, (byte) 3, "documents", new LocalLocation(null, "pc", local.getPath()),
					new RemoteLocation(folderKey), TimePeriod.HOUR, true, 0), EventType.CONTENT_CHANGED, null);
			// as the engine's scan starts an enabled task it finds
			task.start(task.getType(), engine.isPaused(), engine, new TaskLocations(registry, null), new TaskListeners());
			while (task.getProgress() == null) Thread.sleep(100);
			TaskStatus firstPass = task.getProgress();

			polls.put(new PollReply(8, new ElementKey[] { home }, new ChildKey[][] { { fileKey.getChildId() } }));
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

	@Test
	@Timeout(20)
	void aPollTheServerRefusesFails() throws Exception {
		ErrorReply refusal = new ErrorReply();
		refusal.message = "no polls for this container";
		refusal.errorCode = 403;
		polls.put(refusal);
		AccountRegistry registry = ElementRequestTest.session(server, root, executor);
		CompletableFuture<Object> heard = new CompletableFuture<Object>();

		new PollDispatcher(registry).poll(new PollingListener() {
			public void onPollFailure(IndexException ex) { heard.complete(ex); }
			public void onPollAbort(ConversionAbort ex) { heard.complete(ex); }
			public void onPollComplete(ChildKey destination, int nextPollRevisionId, PollResult[] results) { heard.complete(results); }
		}, home, new ChildKey[] { root }, 0, registry.getCredentials());

		Object failure = heard.get();
		assertInstanceOf(ReplyException.class, failure);
		assertInstanceOf(ServerException.class, ((Throwable) failure).getCause());
	}
}
