package app.sync;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;


import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Elements come from the storage service's stand-in into their handlers, and go back when changed. */
class ElementRequestTest {

	/** The stand-in of this test JVM, kept for its tests: the shared proxy stays connected to it. */
	private static StorageServiceStandIn standIn;

	@TempDir
	static Path data;

	private StorageServiceStandIn server;
	private AccountRegistry registry;
	private ChildKey root;

	@BeforeEach
	void login() throws Exception {
		server = standIn(data);
		registry = login(data, "alice", "secret");
		root = registry.getFragmentStore().getRootKey();
	}

	/**
	 * The storage service's stand-in of this test JVM with the accounts of alice (password secret)
	 * and bob (pw), its data in dir, on the port the program's settings name (8443); started once.
	 */
	static synchronized StorageServiceStandIn standIn(Path dir) throws IOException {
		if (standIn == null) {
			standIn = new StorageServiceStandIn(dir.resolve("service").toFile(), "alice", "secret", "bob", "pw");
			standIn.start(8443);
		}
		return standIn;
	}

	/**
	 * Points the program's settings (application.properties in dir) at the stand-in and logs the
	 * user in through the shared proxy as the login command does: the account's registry.
	 */
	static AccountRegistry login(Path dir, String user, String password) throws Exception {
		standIn(dir);
		ApplicationInfo info = new ApplicationInfo(new File(dir.toFile(), "application.properties"));
		info.saveProperty("serverAddresses.proxy", "a/127.0.0.1");
		info.saveProperty("server.proxy.allowedport", "8443");
		Globals.setApplicationInfo(info);
		new Session2(null, null, new LoginCredentials(new UserName(user, false), password, false, false));
		return AccountRegistry.getInstance();
	}

	/**
	 * The logged-in session as the program's login starts it (its engine, tasks and upload queue),
	 * with the application's paths in dir.
	 */
	static SessionLoader startSession(Path dir, AccountRegistry registry) {
		Properties paths = new Properties();
		paths.setProperty("basepath", dir.toString());
		AppContext3.initialize(new AppSession(Globals.getInstance(), Globals.applicationInfo, new SessionConfig(new PathConfig(paths)), null));
		ServiceRegistry services = new ServiceRegistry();
		services.register(PathFlags.class, new PathFlags());
		AppHost.getInstance().setRegistry(services);
		return new SessionLoader(new Session2(new ElementKey(registry.getFragmentStore().getRootKey())), new DialogPresenter());
	}

	private ElementKey key(int type, int id) {
		return new ElementKey(root, new ChildKey((byte) type, 1, id));
	}

	@Test
	@Timeout(20)
	void aFetchedElementReachesItsHandler() throws Exception {
		ElementKey folderKey = key(2, 6);
		ElementKey fileKey = key(18, 7);
		server.store(fileKey, new ElementReply(new FileElement(fileKey, folderKey.getChildId(), ElementType.of("notes.txt"), 1000)));

		MediaFile file = (MediaFile) registry.lookup(fileKey);
		file.ensureLoaded();
		assertEquals("notes.txt", file.getName());
		assertEquals(folderKey.getChildId(), file.getBaseEntry().getParentId());
	}

	@Test
	@Timeout(20)
	void aTrashedFileIsRestoredUnderItsFolder() throws Exception {
		ElementKey folderKey = key(2, 6);
		ElementKey fileKey = key(18, 7);
		server.store(folderKey, new ElementReply(new FolderElement(folderKey, root, ElementType.of("a"), 1000)));
		server.store(fileKey, new ElementReply(new FileElement(fileKey, folderKey.getChildId(), ElementType.of("notes.txt"), 1000)));
		RecycleBin bin = new RecycleBin(null, new FolderElement(new ElementKey(root, root), root, ElementType.of("r"), 1000));
		server.store(bin.getKey(), new ElementReply(bin));
		AccountRegistry.setInstance(registry);
		NodeContent folder = (NodeContent) registry.lookup(folderKey);
		FileEntry<FileNode> entry = new FileEntry<FileNode>(folder, fileKey);
		java.util.List<Throwable> problems = new java.util.ArrayList<Throwable>();

		LinkedFileItem.of(folder).attach(new ProgressReporter2() {
			public void worked(long work) { }
			public void notifyProblem(Throwable t) { problems.add(t); }
		}, LinkedFileItem.forEntry(entry));
		assertEquals(java.util.Collections.emptyList(), problems);
		assertEquals(true, ((Element2) server.load(fileKey).toResult()).isDeleted());

		folder.updateChildren(true, java.util.Collections.singleton(entry));
		Element2 restored = (Element2) server.load(fileKey).toResult();
		assertEquals(false, restored.isDeleted());
		assertEquals(folderKey.getChildId(), restored.getParentId());
	}

	/** Runs work in the logged-in session's context (SessionLoader), as the login command starts it; the program's data in dir. */
	private void inSession(Path dir, Callable<Void> work) throws Exception {
		AppContext2 before = AppContext3.isInitialized() ? AppContext3.getInstance() : null;
		Properties paths = new Properties();
		paths.setProperty("basepath", dir.toString());
		AppContext3.initialize(new AppSession(Globals.getInstance(), Globals.applicationInfo, new SessionConfig(new PathConfig(paths)), null));
		Globals.properties.setProperty("noSync", "true");
		SessionLoader session = null;
		try {
			session = new SessionLoader(new Session2(new ElementKey(root)), new DialogPresenter());
			work.call();
		} finally {
			if (session != null) session.dispose(true);
			Globals.properties.remove("noSync");
			if (before != null) AppContext3.initialize(before);
		}
	}

	@Test
	@Timeout(30)
	void aNewFileGetsTheNextFreeNameAndIsStoredInItsFolderWithItsContent(@TempDir Path dir) throws Exception {
		ElementKey folderKey = key(2, 6);
		ElementKey fileKey = key(18, 7);
		FolderElement folder = new FolderElement(folderKey, root, ElementType.of("a"), 1000);
		DirNode listing = new DirNode(folder);
		listing.insertChild(fileKey.getChildId(), 1);
		folder.setDirNode(listing.getId(), 1);
		server.store(folderKey, new ElementReply(folder));
		server.store(listing.getKey(), new ElementReply(listing));
		server.store(fileKey, new ElementReply(new FileElement(fileKey, folderKey.getChildId(), ElementType.of("notes.txt"), 1000)));
		byte[] content = "hello".getBytes("UTF-8");
		File source = Files.write(dir.resolve("notes.txt"), content).toFile();

		inSession(dir, () -> {
			ChildKey id = ((NodeContent) registry.lookup(folderKey)).uploadFile(source, "notes.txt", new NullProgressMonitor(), false);
			FileElement stored = (FileElement) server.load(new ElementKey(root, id)).toResult();
			assertEquals("notes (1).txt", stored.getName().getName());
			assertEquals(folderKey.getChildId(), stored.getParentId());
			assertTrue(((NodeContent) registry.lookup(folderKey)).hasChild(ElementType.of("notes (1).txt")));
			FileHash hash = FileHash.read(ByteBuffer.wrap(MessageDigest.getInstance("SHA-256").digest(content)));
			assertArrayEquals(content, server.chunk(hash));
			assertEquals(new Node2((byte) 4, 5, hash, false), stored.getCurrentRevision().getNode());
			return null;
		});
	}

	@Test
	@Timeout(30)
	void theSessionsAccountSetsUpTheAdminRoleOfItsCompanyAndStoresIt() throws Exception {
		UserAccount account = new UserAccount(new ElementKey(root, new ChildKey((byte) 1, root.getServerId(), root.getId())), new CryptoKeyPair());
		CompanyElement company = new CompanyElement(new CompanyName("Acme"), key(35, 100), 1L, account.getKeyId(),
				account.getPublicKey(), null);
		account.getKeyRing().addKey(company.getElementId(), company.getBaseKey());
		server.store(account.getKey(), new ElementReply(account));
		server.store(company.getKey(), new ElementReply(company));

		registry.startContext();
		while (registry.getContext() == null) {
			Thread.sleep(50);
		}
		registry.loadElement(company.getKey());

		CompanyElement stored = (CompanyElement) server.load(company.getKey()).toResult();
		while (stored.adminKeyStore.getAdminRole() == null) {
			Thread.sleep(50);
			stored = (CompanyElement) server.load(company.getKey()).toResult();
		}
	}

	@Test
	@Timeout(20)
	void aMissingElementFailsItsHandlersLoad() {
		ElementHandler missing = registry.lookup(key(18, 8));
		ItemException failure = assertThrows(ItemException.class, missing::ensureLoaded);
		assertInstanceOf(ServerException.class, failure.getCause().getCause());
	}

	@Test
	@Timeout(20)
	void theProfilePageStoresTheProfileWithTheAccountAndRefusesABadDate() throws Exception {
		ElementKey home = new ElementKey(root);
		server.store(home, new ElementReply(new UserAccount(home, new CryptoKeyPair())));
		Fragment account = registry.getHomeContainer();
		account.ensureLoaded();
		ProfileFacade profile = new ProfileFacade(account, registry);
		List<SettingBase<?>> fields = profile.getInfoFacade().getProperties();

		assertThrows(FeedbackException.class, () -> fields.get(3).setValue("1990-02-30"));
		fields.get(3).setValue("1990-02-03");
		fields.get(2).setValue(" Alice A. ");
		fields.get(1).setValue("BUSY");
		profile.save();

		PersonalInfo stored = ((UserAccount) server.load(home).toResult()).getPersonalInfo();
		assertEquals("Alice A.", stored.getDisplayName().getString());
		assertEquals(634003200000L, stored.getBirthDate());
		assertEquals(OnlineStatus.BUSY, stored.getStatus());
	}
}
