package app.sync;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.codec.embedder.EncoderEmbedder;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the storage service, a server that can't be had. It listens on 127.0.0.1 on the
 * port it is given and speaks the program's own protocol with the program's own message classes,
 * on one port as the program expects (its command connections go to the address of its shared
 * proxy connection): a connection that opens with the shared proxy's probe carries length-framed
 * messages (the login, the name lookup, chunks), one that opens with the protocol initialization carries command
 * requests and replies (elements, quota, polls). What it is sent it keeps in its data folder, so a
 * restarted stand-in finds the same accounts:
 * users.properties (each user's account key), elements/ (each element as its reply), chunks/ (each
 * chunk by its hash), sessions.properties (each login's autologin flag), friends/ (the friend
 * requests kept for each user), uploads/ (the blobs each upload session waits for, as UploadedBlob
 * writes them), pieces/ (each piece sent, by its hash: the block list, piece store and check answer
 * from these). It answers too the group search (7786), the join of a group (7784), the friend
 * request (7785), a task's creation (7780), removal (7782) and change (7796) and a folder's link to
 * its task (7781), from what it holds, and reads back what is kept under a hash (75). A company is
 * made by the service's business side, which can't be had: a pair USER@COMPANY GROUP[,GROUP...]
 * gives the user the company with its groups (see giveCompany); its operations (message 69: 7790 to
 * 7794) and the storage of its groups (message 0) are answered from what it holds.
 * <p>
 * Start: {@code StorageServiceStandIn PORT FOLDER USER PASSWORD [USER PASSWORD ...] [USER@COMPANY GROUP[,GROUP...] ...]}; point the
 * program at it with {@code serverAddresses.proxy=a/127.0.0.1} and
 * {@code server.proxy.allowedport=PORT} in its application.properties.
 */
public final class StorageServiceStandIn {

	private static final Logger log = LoggerFactory.getLogger(StorageServiceStandIn.class);

	/** The space each account is given, in bytes. */
	static final long TOTAL_SPACE = 5L << 30;

	/** How long a poll waits for a change before it answers that nothing changed, in ms. */
	private static final long POLL_WAIT = 20000;

	private final File folder;
	private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
	private final Properties users = new Properties();
	/** The changes to the elements of each root, in order: the revision of a change is its index + 1. */
	private final Map<ChildKey, List<ChildKey>> changes = new ConcurrentHashMap<ChildKey, List<ChildKey>>();
	/** The account of the user who logged in last from each address: the requests of a session carry no user, so one is taken as from the user logged in where it comes from. */
	private final Map<java.net.InetAddress, ChildKey> sessions = new ConcurrentHashMap<java.net.InetAddress, ChildKey>();
	private final ServerBootstrap bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory());
	private Channel server;

	/**
	 * Opens the data folder and makes the account of each user (name, password, ...) it doesn't
	 * hold yet: a user account element with an empty listing.
	 */
	public StorageServiceStandIn(File folder, String... namesAndPasswords) throws IOException {
		this.folder = folder;
		DriverRegistry.register();
		TypeRegistry.addFactory(new TypeRegistry() {
			@Override
			public WireObject create(short type) {
				return type >= 7780 && type <= 7829 ? new FieldsRequest(type) : null;
			}
		});
		new File(folder, "elements").mkdirs();
		new File(folder, "chunks").mkdirs();
		File file = new File(folder, "users.properties");
		if (file.exists()) {
			try (java.io.InputStream in = new java.io.FileInputStream(file)) {
				users.load(in);
			}
		}
		for (int i = 0; i + 1 < namesAndPasswords.length; i += 2) {
			if (namesAndPasswords[i].contains("@")) {
				continue;
			}
			passwords.put(namesAndPasswords[i], namesAndPasswords[i + 1]);
			if (!users.containsKey(namesAndPasswords[i])) {
				createAccount(namesAndPasswords[i]);
			}
		}
		for (int i = 0; i + 1 < namesAndPasswords.length; i += 2) {
			giveCompany(namesAndPasswords[i], namesAndPasswords[i + 1]);
		}
		try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
			users.store(out, "each user's account key");
		}
	}

	/**
	 * Makes the user's home (its account element, with the site of its blobs and a listing),
	 * its recycle bin, listed there, and the account element that holds its key ring (key type 1, with the root's ids).
	 */
	private void createAccount(String name) {
		ChildKey root = new ChildKey((byte) 26, 1, users.size() + 1);
		ElementKey home = new ElementKey(root);
		ByteBuffer site = ByteBuffer.allocate(64).put((byte) 6).putInt(0).put((byte) 1);
		home.toBytes(site);
		site.flip();
		CryptoKeyPair keys = new CryptoKeyPair();
		UserAccount account = new UserAccount(home, keys, FileMarker.read(site));
		account.rename(ElementType.of(name));
		DirNode listing = new DirNode(account);
		account.setDirNode(listing.getId(), 1);
		store(listing.getKey(), new ElementReply(listing));
		store(home, new ElementReply(account));
		// the account's recycle bin (27 with the root's ids), where its deleted items go, listed in the account
		try {
			RecycleBin bin = new RecycleBin(null, account);
			store(bin.getKey(), new ElementReply(bin));
			list(home, bin.getId());
		} catch (NodeCreationException e) {
			throw new IllegalStateException(e);
		}
		ElementKey ring = new ElementKey(root, new ChildKey((byte) 1, root.getServerId(), root.getId()));
		store(ring, new ElementReply(new UserAccount(ring, keys, FileMarker.read(site.rewind()))));
		users.setProperty(name, root.toString());
	}

	/**
	 * USER@COMPANY GROUP[,GROUP...]: the user's company with its groups, made once; a user named
	 * with a company made before joins those of its groups and has it listed too. Other words are
	 * left alone.
	 */
	void giveCompany(String userAtCompany, String groups) {
		String[] company = userAtCompany.split("@", 2);
		if (company.length == 2 && users.containsKey(company[0])) {
			ChildKey user = ChildKey.parse(users.getProperty(company[0]));
			if (company(company[1]) == null) {
				createCompany(user, company[1], groups.split(","));
			} else {
				joinGroups(user, company(company[1]), java.util.Arrays.asList(groups.split(",")));
			}
		}
	}

	/**
	 * Makes a company as the service's business side does: its element (type 15, a CompanyElement)
	 * with the user as its admin, and its groups (type 36), each with the user as admin and member;
	 * the company and its groups are listed in the user's account element.
	 */
	private void createCompany(ChildKey user, String name, String[] groupNames) {
		UserAccount ring = (UserAccount) load(new ChildKey((byte) 1, user.getServerId(), user.getId())).toResult();
		CompanyElement company;
		try {
			company = new CompanyElement(new CompanyName(name), new ElementKey(freeKey((byte) 15)), 1L, new ElementKey(user), ring.getPublicKey(), null);
		} catch (NameFormatException e) {
			throw new IllegalArgumentException(e);
		}
		for (String groupName : groupNames) {
			ChildKey group = freeKey((byte) 36);
			store(new ElementKey(group), new ElementReply(newGroup(new ElementKey(group), user, groupName)));
			company.addMember(new ElementKey(group));
			list(new ElementKey(user), group);
		}
		store(company.getKey(), new ElementReply(company));
		list(new ElementKey(user), company.getKey().getChildId());
	}

	/** The user becomes a member of the company's groups of those names; they and the company are listed in the user's account element. */
	private void joinGroups(ChildKey user, CompanyElement company, List<String> names) {
		boolean joined = false;
		for (ElementKey key : company.getMemberKeys()) {
			FolderElement group = (FolderElement) load(key).toResult();
			if (names.contains(group.getName().getName()) && !groupList(group, "members").contains(user)) {
				groupList(group, "members").add(user);
				store(key, new ElementReply(group));
				list(new ElementKey(user), key.getChildId());
				joined = true;
			}
		}
		if (joined) {
			list(new ElementKey(user), company.getKey().getChildId());
		}
	}

	/** A group named name with the user as its admin and member. */
	private static FolderElement newGroup(ElementKey key, ChildKey user, String name) {
		FolderElement group = new FolderElement(key, user, ElementType.of(name), System.currentTimeMillis());
		for (String list : new String[] { "admins", "members" }) {
			groupList(group, list).add(user);
		}
		return group;
	}

	/** The group's list of admins or members, which the stand-in edits as the service would. */
	@SuppressWarnings("unchecked")
	private static List<ChildKey> groupList(FolderElement group, String name) {
		try {
			java.lang.reflect.Field field = FolderElement.class.getDeclaredField(name);
			field.setAccessible(true);
			return (List<ChildKey>) field.get(group);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sets the element's field of the class to value, as the service fills it in. */
	private static void setField(Object element, Class<?> type, String name, Object value) {
		try {
			java.lang.reflect.Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(element, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The first key of the type (server 1) that no stored element has. */
	private ChildKey freeKey(byte type) {
		ChildKey key = new ChildKey(type, 1, 1);
		while (elementFile(key).exists()) {
			key = new ChildKey(type, 1, key.getId() + 1);
		}
		return key;
	}

	/** The stored company of that name (names compared ignoring case); null when none. */
	CompanyElement company(String name) {
		File[] files = new File(folder, "elements").listFiles();
		for (File file : files == null ? new File[0] : files) {
			String[] parts = file.getName().split("_");
			if (parts[0].equals("15")) {
				CompanyElement company = (CompanyElement) load(new ChildKey((byte) 15, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]))).toResult();
				if (company.getNameText().equalsIgnoreCase(name)) {
					return company;
				}
			}
		}
		return null;
	}

	/** Binds on 127.0.0.1 at the port (0: any free one); returns the address bound. */
	public InetSocketAddress start(int port) {
		bootstrap.setPipelineFactory(() -> Channels.pipeline(new ProtocolSwitch()));
		server = bootstrap.bind(new InetSocketAddress("127.0.0.1", port));
		log.info("storage service stand-in on " + server.getLocalAddress() + ", data in " + folder);
		return (InetSocketAddress) server.getLocalAddress();
	}

	public void stop() {
		server.close().awaitUninterruptibly();
		bootstrap.releaseExternalResources();
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 4 || args.length % 2 != 0) {
			System.err.println("usage: StorageServiceStandIn PORT FOLDER USER PASSWORD [USER PASSWORD ...] [USER@COMPANY GROUP[,GROUP...] ...]");
			System.exit(2);
		}
		String[] accounts = java.util.Arrays.copyOfRange(args, 2, args.length);
		new StorageServiceStandIn(new File(args[1]), accounts).start(Integer.parseInt(args[0]));
	}

	// ---- elements and chunks in the data folder

	private File elementFile(ChildKey key) {
		return new File(folder, "elements/" + key.getElementType() + "_" + key.getServerId() + "_" + key.getId());
	}

	ElementReply load(ChildKey key) {
		File file = elementFile(key);
		if (!file.exists()) {
			return null;
		}
		try {
			ElementReply reply = new ElementReply();
			reply.fromBytes(ByteBuffer.wrap(Files.readAllBytes(file.toPath())));
			return reply;
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** Keeps the element and counts it as a change of its root. */
	synchronized void store(ElementKey key, ElementReply element) {
		ByteBuffer bytes = ByteBuffer.allocate(1 << 18);
		element.toBytes(bytes);
		try {
			Files.write(elementFile(key).toPath(), java.util.Arrays.copyOf(bytes.array(), bytes.position()));
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		changes.computeIfAbsent(key.getRoot(), root -> new ArrayList<ChildKey>()).add(key.getChildId());
		notifyAll();
	}

	/** The space the container's files take: the sizes of their current contents. */
	long usedSpace(ChildKey container) {
		long used = 0;
		File[] files = new File(folder, "elements").listFiles();
		for (File file : files == null ? new File[0] : files) {
			if (!file.getName().startsWith(FileElement.TYPE + "_")) {
				continue;
			}
			String[] parts = file.getName().split("_");
			ElementReply reply = load(new ChildKey(Byte.parseByte(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])));
			FileElement element = (FileElement) reply.toResult();
			if (element.getKey().getRoot().equals(container) && !element.isDeleted()) {
				used += element.getSize();
			}
		}
		return used;
	}

	/**
	 * The changes in the root's listings of the targets (the elements filed in a target) after the
	 * revision, waiting a while for one when there is none: the answer carries the revision of the
	 * last change.
	 */
	synchronized PollReply poll(ElementKey key, ChildKey[] targets, int revision) throws InterruptedException {
		long end = System.currentTimeMillis() + POLL_WAIT;
		List<ChildKey> log = changes.computeIfAbsent(key.getRoot(), root -> new ArrayList<ChildKey>());
		List<ChildKey> changed = new ArrayList<ChildKey>();
		// a revision it never gave (a task's first poll starts from its listing's own revision) is taken as now
		for (int seen = revision < 0 || revision > log.size() ? log.size() : revision, size = log.size();; seen = size, size = log.size()) {
			for (ChildKey child : new java.util.LinkedHashSet<ChildKey>(log.subList(seen, size))) {
				Object element = load(child).toResult();
				if (element instanceof Element2 && filedIn(((Element2) element).getParentId(), targets)) {
					changed.add(child);
				}
			}
			if (!changed.isEmpty() || System.currentTimeMillis() >= end) {
				break;
			}
			wait(Math.max(1, end - System.currentTimeMillis()));
		}
		if (changed.isEmpty()) {
			return new PollReply(Math.max(revision, log.size()), new ElementKey[0], new ChildKey[0][]);
		}
		return new PollReply(log.size(), new ElementKey[] { key }, new ChildKey[][] { changed.toArray(new ChildKey[0]) });
	}

	/** Whether a target is the parent or, for a folder with a listing of its own, the parent's listing. */
	private boolean filedIn(ChildKey parent, ChildKey[] targets) {
		ElementReply folder = parent == null ? null : load(parent);
		return java.util.Arrays.asList(targets).contains(parent)
				|| folder != null && folder.toResult() instanceof Folder && java.util.Arrays.asList(targets).contains(((Folder) folder.toResult()).getChildKey());
	}

	private File chunkFile(FileHash hash) {
		ByteBuffer bytes = ByteBuffer.allocate(64);
		hash.toBytes(bytes);
		StringBuilder name = new StringBuilder();
		for (int i = 0; i < bytes.position(); i++) {
			name.append(String.format("%02x", bytes.get(i)));
		}
		return new File(folder, "chunks/" + name);
	}

	/** A chunk kept before, by its hash; null when none was sent. */
	public byte[] chunk(FileHash hash) throws IOException {
		File file = chunkFile(hash);
		return file.exists() ? Files.readAllBytes(file.toPath()) : null;
	}

	// ---- the shared proxy's messages: a type byte and the request; the reply a status byte and its body

	/**
	 * Answers one message of a shared proxy connection into reply.
	 *
	 * @throws IndexException the refusal that goes back as an error reply
	 */
	private void answer(ByteBuffer request, ByteBuffer reply, java.net.InetAddress from) throws IndexException, IOException {
		byte type = request.get();
		switch (type) {
		case LoginMessage.TYPE:
			LoginRequest login = new LoginRequest();
			login.fromBytes(request);
			String password = passwords.get(login.getUsername());
			if (password == null || !password.equals(login.getPassword())) {
				throw new ErrorMessage2("Wrong user name or password");
			}
			ElementKey user = new ElementKey(ChildKey.parse(users.getProperty(login.getUsername())));
			saveSession(login.getUsername(), login.getHost(), login.isAutoLogin());
			sessions.put(from, user.getRoot());
			reply.put((byte) 0).put(LoginMessage.TYPE);
			user.toBytes(reply);
			return;
		case 74: // ChunkSend: the chunk's hash and its bytes
			FileHash hash = FileHash.read(request);
			byte[] data = new byte[IntCodec.readLength(request)];
			request.get(data);
			Files.write(chunkFile(hash).toPath(), data);
			reply.put((byte) 0).put((byte) 63);
			return;
		case NameLookupMessage.TYPE: // the user's account key by the user's name, none for a name no user has
			ChildKey named = account(ElementType.read(request).getName());
			reply.put((byte) 0).put(NameLookupMessage.TYPE).put((byte) (named == null ? 0 : 1));
			if (named != null) {
				named.toBytes(reply);
			}
			return;
		case 75: // ChunkRead: the bytes kept under the hash; a blob of one chunk (up to the lower chunk size) is kept under its own hash, a longer one's chunk list is
			byte[] kept = chunk(FileHash.read(request));
			if (kept == null) {
				throw new ErrorMessage2("The storage service stand-in holds nothing whole under that hash");
			}
			reply.put((byte) 0);
			new ChunkReadReply(kept).toBytes(reply);
			return;
		case 101: // BlockListRequest: the blobs of the upload session whose pieces the service waits for
			reply.put((byte) 0);
			new BlockListReply(new BlockList(waitingBlobs(IntCodec.readLong(request)), false, null, 0)).toBytes(reply);
			return;
		case 105: // BlobPieceRequest: whether it holds the piece (of the blob)
			BlobId.read(request);
		case 115: // PieceCheckRequest: whether it holds the piece
			reply.put((byte) 0);
			new BlobPayload(pieceFile(InfoHash.read(request)).exists(), System.currentTimeMillis(), 0).toBytes(reply);
			return;
		case 114: // PieceStoreRequest: the piece's blocks, kept in pieces/ by the piece's hash
			storePiece(request);
			reply.put((byte) 0);
			new BlobPayload(true, System.currentTimeMillis(), 0).toBytes(reply);
			return;
		case CompanyOperationMessage.TYPE: // a company operation of the user last logged in from its address
			short operation = request.getShort();
			Map<Integer, ByteBuffer> fields = new java.util.HashMap<Integer, ByteBuffer>();
			while (request.hasRemaining()) {
				FieldsRequest level = new FieldsRequest(operation);
				level.readFields(request);
				fields.putAll(level.fields);
			}
			if (sessions.get(from) == null) {
				throw new ErrorMessage2("no one logged in from " + from);
			}
			companyOperation(operation, sessions.get(from), fields);
			reply.put((byte) 0).put(CompanyOperationMessage.TYPE);
			return;
		case 0: // CompanyMessage: the groups of the company of that name, each with its members, its number and the space its files take
			if (request.get() != 0) {
				FileMarker.parseMarker(request);
			}
			CompanyName name = request.get() != 0 ? CompanyName.parseName(request) : null;
			CompanyElement company = name == null ? null : company(name.getName());
			if (company == null) {
				throw new NonExistingCompanyException(name);
			}
			ElementKey[] groups = company.getMemberKeys();
			ChildKey[] groupIds = new ChildKey[groups.length];
			ChildKey[][] members = new ChildKey[groups.length][];
			int[] numbers = new int[groups.length];
			GroupQuota[] quotas = new GroupQuota[Math.max(1, groups.length)];
			quotas[0] = new GroupQuota(groups.length, TOTAL_SPACE, 0);
			for (int i = 0; i < groups.length; i++) {
				members[i] = ((FolderElement) load(groups[i]).toResult()).getMemberKeys();
				groupIds[i] = groups[i].getChildId();
				numbers[i] = groups[i].getId();
				quotas[i] = new GroupQuota(groups.length, TOTAL_SPACE, usedSpace(groups[i]));
			}
			reply.put((byte) 0);
			new ElementKeyGroups(groupIds, members, numbers, quotas).toBytes(reply);
			return;
		default:
			throw new ErrorMessage2("The storage service stand-in takes no message of type " + type);
		}
	}

	/** The tag of the root key a FolderOperation goes with: the company a company operation acts on. */
	private static final int ROOT_KEY_FIELD = 1236925587;

	/**
	 * Carries out the company operation for the user: the leave (7794) takes the company off the
	 * user's listing; on the company it acts on, of which the user must be an admin, the creation
	 * of a group (7790; a name one of its groups has is refused as taken), the group's link to it
	 * (7791), and making a member an admin (7792, the company's power key sealed for the member) or
	 * no longer one (7793, while another admin stays).
	 */
	private synchronized void companyOperation(short operation, ChildKey user, Map<Integer, ByteBuffer> fields) throws IndexException {
		if (operation == 7794) {
			unlist(new ElementKey(user), ChildKey.read(fields.get("company".hashCode())));
			return;
		}
		ElementKey key = new ElementKey(ChildKey.read(fields.get(ROOT_KEY_FIELD).duplicate()));
		ElementReply stored = load(key);
		if (stored == null || !(stored.toResult() instanceof CompanyElement) || !((CompanyElement) stored.toResult()).isAdminKey(new ElementKey(user))) {
			throw new ErrorMessage2(user + " is no admin of a company " + key);
		}
		CompanyElement company = (CompanyElement) stored.toResult();
		ByteBuffer group = fields.get("group".hashCode());
		ByteBuffer member = fields.get("member".hashCode());
		switch (operation) {
		case 7790:
			String name = java.nio.charset.StandardCharsets.UTF_8.decode(fields.get("name".hashCode())).toString();
			for (ElementKey held : company.getMemberKeys()) {
				if (((Folder) load(held).toResult()).getName().getName().equalsIgnoreCase(name)) {
					throw new StringMessage(name);
				}
			}
			ElementKey created = new ElementKey(ChildKey.read(group));
			store(created, new ElementReply(newGroup(created, user, name)));
			company.addMember(created);
			list(new ElementKey(user), created.getChildId());
			break;
		case 7791:
			ElementKey linked = new ElementKey(ChildKey.read(group));
			if (load(linked) == null) {
				throw new ErrorMessage2("no group " + linked);
			}
			if (!company.isMember(linked)) {
				company.addMember(linked);
			}
			break;
		case 7792:
			ElementKey admin = new ElementKey(ChildKey.read(member));
			if (company.isAdminKey(admin)) {
				throw new ErrorMessage2(admin + " is admin of the company already");
			}
			try {
				UserAccount caller = (UserAccount) load(new ChildKey((byte) 1, user.getServerId(), user.getId())).toResult();
				company.adminKeyStore.addAdmin(admin, PublicCryptoKey.fromBytes(fields.get("memberKey".hashCode())),
						company.adminKeyStore.getPowerKey(new ElementKey(user), caller.getPrivateKey()));
			} catch (VersionMismatchException e) {
				throw new ErrorMessage2("the company's power key could not be opened", e);
			}
			break;
		case 7793:
			ElementKey demoted = new ElementKey(ChildKey.read(member));
			if (!company.isAdminKey(demoted) || company.getAdminKeys().size() < 2) {
				throw new ErrorMessage2(demoted + " is no admin of the company, or its only one");
			}
			company.revokeAdmin(demoted);
			break;
		default:
			throw new ErrorMessage2("The storage service stand-in takes no company operation " + operation);
		}
		store(key, new ElementReply(company));
	}

	// ---- the upload service: uploads/SESSION lists the blobs an unfinished upload waits for (each as UploadedBlob writes it), pieces/ the pieces sent

	private File pieceFile(InfoHash piece) {
		return new File(folder, "pieces/" + piece);
	}

	/** The blobs of the session's unfinished upload with the pieces of each not held yet. */
	private List<UploadedBlob> waitingBlobs(long session) throws IOException {
		List<UploadedBlob> waiting = new ArrayList<UploadedBlob>();
		File file = new File(folder, "uploads/" + session);
		ByteBuffer uploads = ByteBuffer.wrap(file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0]);
		while (uploads.hasRemaining()) {
			UploadedBlob blob = UploadedBlob.read(uploads);
			List<InfoHash> missing = new ArrayList<InfoHash>();
			for (InfoHash piece : blob.getPieces()) {
				if (!pieceFile(piece).exists()) {
					missing.add(piece);
				}
			}
			if (!missing.isEmpty()) {
				waiting.add(new UploadedBlob(blob.getBlob(), missing, blob.getLength(), blob.getUploadKey()));
			}
		}
		return waiting;
	}

	/** Keeps the blocks of a piece sent for its blobs: the blob ids, the piece's hash, the count of blocks, each block's hash and its bytes. */
	private void storePiece(ByteBuffer request) throws IOException {
		for (int blobs = IntCodec.readInt(request); blobs > 0; blobs--) {
			BlobId.read(request);
		}
		InfoHash piece = InfoHash.read(request);
		java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
		for (int blocks = IntCodec.readInt(request); blocks > 0; blocks--) {
			BlockDigest.readDigest(request);
			byte[] block = new byte[131072]; // a DataBlock2's size
			request.get(block);
			data.write(block);
		}
		new File(folder, "pieces").mkdirs();
		Files.write(pieceFile(piece).toPath(), data.toByteArray());
	}

	/** What a listing the stand-in edits reads its consolidated entries through: none, its journal holds them all. */
	private static final ChildrenSource NO_SOURCE = (ChildrenSource) java.lang.reflect.Proxy.newProxyInstance(
			StorageServiceStandIn.class.getClassLoader(), new Class<?>[] { ChildrenSource.class }, (proxy, method, args) -> null);

	/** The key of the listing of the user's account element. */
	private ElementKey listingKey(ElementKey user) {
		return new ElementKey(user.getRoot(), ((Folder) load(user).toResult()).getChildKey());
	}

	/** Takes the child off the listing of the user's account element. */
	private synchronized void unlist(ElementKey user, ChildKey child) {
		ElementKey key = listingKey(user);
		DirNode listing = (DirNode) load(key).toResult();
		for (ChildEntry entry : listing.collectEntries(false, Rights.ALL_TYPES, NO_SOURCE)) {
			if (entry.getKey().equals(child)) {
				listing.removeChild(child, entry.getName());
				store(key, new ElementReply(listing));
			}
		}
	}

	/** Lists the child (a group the user joined, a task made for the user) in the listing of the user's account element, under the next free name. */
	private synchronized void list(ElementKey user, ChildKey child) {
		ElementKey key = listingKey(user);
		DirNode listing = (DirNode) load(key).toResult();
		listing.appendChild(child, NO_SOURCE);
		store(key, new ElementReply(listing));
	}

	/** Keeps each login's autologin flag with its session: the user and the host it came from. */
	private synchronized void saveSession(String user, String host, boolean autoLogin) throws IOException {
		File file = new File(folder, "sessions.properties");
		Properties sessions = new Properties();
		if (file.exists()) {
			try (java.io.InputStream in = new java.io.FileInputStream(file)) {
				sessions.load(in);
			}
		}
		sessions.setProperty(user + "@" + host + ".autoLogin", String.valueOf(autoLogin));
		try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
			sessions.store(out, "each login's autologin flag");
		}
	}

	/** Takes the probe, answers it, then each length-framed message in order. */
	private final class ProxyConnection extends FrameDecoder {
		private boolean probed;

		@Override
		protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) throws Exception {
			if (!probed) {
				if (buffer.readableBytes() < ConnectionProbe.handshakeProbe.length) {
					return null;
				}
				buffer.skipBytes(ConnectionProbe.handshakeProbe.length);
				probed = true;
				channel.write(ChannelBuffers.wrappedBuffer(ConnectionProbe.expectedReply));
			}
			if (buffer.readableBytes() < 4 || buffer.readableBytes() - 4 < buffer.getInt(buffer.readerIndex())) {
				return null;
			}
			byte[] message = new byte[buffer.readInt()];
			buffer.readBytes(message);
			ByteBuffer reply = ByteBuffer.allocate(1 << 17);
			reply.position(4);
			try {
				answer(ByteBuffer.wrap(message), reply, ((InetSocketAddress) channel.getRemoteAddress()).getAddress());
			} catch (IndexException | RuntimeException e) {
				log.info("refused: " + e);
				reply.position(4);
				reply.put((byte) 1);
				(e instanceof IndexException ? (IndexException) e : new ErrorMessage2(e.toString())).toBytes(reply);
			}
			reply.putInt(0, reply.position() - 4).flip();
			channel.write(ChannelBuffers.wrappedBuffer(reply));
			return Boolean.TRUE;
		}
	}

	// ---- command requests: a request's parameter, answered with a response or an error reply

	/** A command request this side has no reader for: its fields by tag, each a buffer of its bytes. */
	static final class FieldsRequest extends BaseMessage2 {
		private final short type;
		final Map<Integer, ByteBuffer> fields = new ConcurrentHashMap<Integer, ByteBuffer>();

		FieldsRequest(short type) {
			this.type = type;
		}

		@Override
		public short getType() {
			return type;
		}

		ByteBuffer field(String name) {
			ByteBuffer field = fields.get(name.hashCode());
			return field == null ? null : field.duplicate();
		}

		@Override
		public int readFields(ByteBuffer in) {
			for (byte i = in.get(); i > 0; i--) {
				int len = IntCodec.readLength(in);
				fields.put(in.getInt(), in.slice().limit(len));
				in.position(in.position() + len);
			}
			return 1;
		}
	}

	/**
	 * The answer to a command's parameter.
	 *
	 * @throws IndexException ... as an ErrorReply with the code 404 for a missing element, 403 for a refused poll
	 */
	Object answer(Object parameter, java.net.InetAddress from) throws Exception {
		if (parameter instanceof ElementRequest) {
			ElementRequest request = (ElementRequest) parameter;
			if (request.getElement() != null) {
				store(request.getKey(), request.getElement());
			}
			ElementReply element = load(request.getKey());
			if (element == null) {
				throw new MissingException("no element " + request.getKey());
			}
			// an element carries the access of the user who asks: a file of the user's own account is the owner's
			Result held = element.toResult();
			if (held instanceof FileElement && request.getKey().getRoot().equals(sessions.get(from))) {
				setField(held, FileElement.class, "access", Access.OWNER);
				return new ElementReply(held);
			}
			return element;
		}
		if (parameter instanceof PollRequest) {
			PollRequest poll = (PollRequest) parameter;
			// a user polls the containers of the own account and of the groups the user belongs to; others are refused
			ElementReply group = load(poll.getKey().getRoot());
			ChildKey user = poll.getToken().getKeyId().getRoot();
			if (!poll.getKey().getRoot().equals(user) && !(group != null && group.toResult() instanceof FolderElement
					&& (java.util.Arrays.asList(((FolderElement) group.toResult()).getMemberKeys()).contains(user)
							|| ((FolderElement) group.toResult()).getAdminKeys().contains(user)))) {
				throw new SecurityException(user + " may not poll " + poll.getKey());
			}
			return poll(poll.getKey(), poll.getTargets(), poll.getRevision());
		}
		FieldsRequest request = (FieldsRequest) parameter;
		switch (request.getType()) {
		case 7787: // QuotaRequest
			ChildKey container = ChildKey.read(request.field("container"));
			return new GroupQuota(1, TOTAL_SPACE, usedSpace(container));
		case 7780: // CreateSyncRequest: a new task element (type 25, a TaskRecord) of the account of the user who logged in from there, listed in its account element, where the engine's scan finds it
			if (sessions.get(from) == null) {
				throw new MissingException("no one logged in from " + from);
			}
			ChildKey taskId = new ChildKey((byte) 25, 1, 1);
			while (elementFile(taskId).exists()) {
				taskId = new ChildKey((byte) 25, 1, taskId.getId() + 1);
			}
			// the callers give the task's source first (FolderSyncAction), which goes as the field "destination"
			Location source = PowerRecord.readLocation(request.field("destination"));
			Location target = PowerRecord.readLocation(request.field("source"));
			int mode = IntCodec.readInt(request.field("compareMode"));
			Location local = source instanceof LocalLocation ? source : target;
			ElementKey taskKey = new ElementKey(sessions.get(from), taskId);
			// kind 1 a backup, 2 a sync; direction 2 both ways, 3 to the service, 4 to this side (as ItemRow shows them)
			store(taskKey, new ElementReply(new TaskRecord(taskKey, (byte) (mode == SyncMode.BACKUP.getCode() ? 1 : 2),
					(byte) (mode == SyncMode.SYNC_TWO_WAY.getCode() ? 2 : source instanceof RemoteLocation ? 4 : 3),
					local instanceof LocalLocation ? new File(((LocalLocation) local).getPath()).getName() : taskId.toString(), source, target,
					TimePeriod.read(request.field("period")), true, IntCodec.readLong(request.field("lastSync")))));
			list(new ElementKey(sessions.get(from)), taskId);
			ObjectRef created = new ObjectRef();
			created.meta = taskKey;
			return created;
		case 7781: // LinkFolderRequest: links an account folder to its task; both must be held
			for (String field : new String[] { "folderKey", "taskKey" }) {
				ElementKey linked = ElementKey.read(request.field(field));
				if (load(linked) == null) {
					throw new MissingException("no element " + linked);
				}
			}
			return null;
		case 7782: // RemoveTaskRequest: the task is taken off the listing of the account it lies in
			ElementKey removed = ElementKey.read(request.field("taskKey"));
			if (!(load(removed) != null && load(removed).toResult() instanceof TaskRecord)) {
				throw new MissingException("no task " + removed);
			}
			unlist(new ElementKey(removed.getRoot()), removed.getChildId());
			return null;
		case 7796: // UpdateTaskRequest: the task's new locations and period, kept in its element
			ElementKey updated = ElementKey.read(request.field("taskKey"));
			ElementReply held = load(updated);
			if (held == null || !(held.toResult() instanceof TaskRecord)) {
				throw new MissingException("no task " + updated);
			}
			TaskRecord task = (TaskRecord) held.toResult();
			task.source = PowerRecord.readLocation(request.field("source"));
			task.target = PowerRecord.readLocation(request.field("target"));
			task.period = TimePeriod.read(request.field("period"));
			store(updated, new ElementReply(task));
			return null;
		case 7784: // JoinGroupRequest: the user who logged in from there joins the group, an open one at once (Member.MEMBER, kept in its members), else asks its admins (Member.REQUESTED)
			ChildKey groupId = ChildKey.read(request.field("group"));
			ElementReply stored = load(groupId);
			if (stored == null || !(stored.toResult() instanceof FolderElement) || sessions.get(from) == null) {
				throw new MissingException("no group " + groupId + " or no one logged in from " + from);
			}
			FolderElement joined = (FolderElement) stored.toResult();
			if (!joined.isOpen()) {
				return Member.REQUESTED;
			}
			java.lang.reflect.Field members = FolderElement.class.getDeclaredField("members");
			members.setAccessible(true);
			@SuppressWarnings("unchecked")
			List<ChildKey> memberKeys = (List<ChildKey>) members.get(joined);
			if (!memberKeys.contains(sessions.get(from))) {
				memberKeys.add(sessions.get(from));
			}
			store(new ElementKey(groupId), new ElementReply(joined));
			// and lists it in the user's account, where the account's groups are read (the program lists nothing after a join)
			list(new ElementKey(sessions.get(from)), groupId);
			return Member.MEMBER;
		case 7785: // FriendRequest: kept for the user it names (friends/ of the data folder), by the user who logged in from there, with its message
			ChildKey friend = ChildKey.read(request.field("friend"));
			ElementReply account = load(friend);
			if (account == null || !(account.toResult() instanceof UserAccount) || sessions.get(from) == null) {
				throw new MissingException("no user " + friend);
			}
			Properties kept = friendRequests(friend);
			ByteBuffer message = request.field("message");
			kept.setProperty(sessions.get(from).toString(), message == null ? "" : java.nio.charset.StandardCharsets.UTF_8.decode(message).toString());
			new File(folder, "friends").mkdirs();
			try (java.io.OutputStream out = new java.io.FileOutputStream(friendsFile(friend))) {
				kept.store(out, "the friend requests to " + friend + ": each sender's account key and message");
			}
			return null;
		case 7786: // GroupSearcher: the stored accounts of the type asked (6: a group, as the program's group search asks) whose names hold the term, listed ones only when asked
			byte type = request.field("elementType").get();
			String term = java.nio.charset.StandardCharsets.UTF_8.decode(request.field("term")).toString().toLowerCase();
			int max = IntCodec.readInt(request.field("maxResults"));
			boolean listedOnly = request.field("hideUnlisted").get() != 0;
			List<ChildKey> found = new ArrayList<ChildKey>();
			File[] files = new File(folder, "elements").listFiles();
			for (File file : files == null ? new File[0] : files) {
				String[] parts = file.getName().split("_");
				ChildKey key = new ChildKey(Byte.parseByte(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
				Object element = load(key).toResult();
				if (found.size() < max && (type == 6 ? key.matches(new byte[] { 12, 13, 36 }) : key.matches(type)) && element instanceof Folder
						&& ((Folder) element).getName() != null && ((Folder) element).getName().getName().toLowerCase().contains(term)
						&& !((Folder) element).isDeleted() && !(listedOnly && element instanceof FolderElement && !((FolderElement) element).isListed())) {
					found.add(key);
				}
			}
			return new GroupSearchReply(found.toArray(new ChildKey[0]));
		default:
			throw new IllegalArgumentException("The storage service stand-in takes no request of type " + request.getType());
		}
	}

	private File friendsFile(ChildKey user) {
		return new File(folder, "friends/" + user.getElementType() + "_" + user.getServerId() + "_" + user.getId());
	}

	/** The friend requests kept for the user: each sender's account key and message. */
	Properties friendRequests(ChildKey user) throws IOException {
		Properties kept = new Properties();
		if (friendsFile(user).exists()) {
			try (java.io.InputStream in = new java.io.FileInputStream(friendsFile(user))) {
				kept.load(in);
			}
		}
		return kept;
	}

	/** The key of the user's account; null for a user it holds none of. */
	ChildKey account(String user) {
		return users.containsKey(user) ? ChildKey.parse(users.getProperty(user)) : null;
	}

	/** A missing element: the error code 404 that the program reads as missing. */
	private static final class MissingException extends Exception {
		MissingException(String message) {
			super(message);
		}
	}

	/** Answers the protocol initialization in kind, then each command request. */
	private final class CommandConnection extends SimpleChannelUpstreamHandler {
		@Override
		public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
			if (e.getMessage() instanceof ProtocolInitializationMessage) {
				ctx.getPipeline().addFirst("frames", new ProtocolMessageDecoder());
				ctx.getPipeline().addAfter("frames", "commands", new CommandMessageDecoder(new BinarySerializerFactory()));
				e.getChannel().write(e.getMessage());
				return;
			}
			MessageEnvelope envelope = (MessageEnvelope) e.getMessage();
			int id = ((CommandProtocolHeader) envelope.header).transactionId;
			Object parameter = ((CommandRequest) envelope.payload).commandParameter;
			Runnable work = () -> {
				MessageSerializer body;
				byte type;
				try {
					CommandResponse2 response = new CommandResponse2();
					response.response = answer(parameter, ((InetSocketAddress) e.getChannel().getRemoteAddress()).getAddress());
					body = response;
					type = 2;
				} catch (Exception failure) {
					ErrorReply error = new ErrorReply();
					error.message = failure.getMessage();
					error.errorCode = failure instanceof MissingException ? 404 : failure instanceof SecurityException ? 403 : 400;
					body = error;
					type = 3;
				}
				try {
					e.getChannel().write(reply(id, type, body));
				} catch (Exception failure) {
					log.warn("could not answer " + parameter, failure);
				}
			};
			if (parameter instanceof PollRequest) {
				Thread waiting = new Thread(work, "poll");
				waiting.setDaemon(true);
				waiting.start();
			} else {
				work.run();
			}
		}
	}

	private static ChannelBuffer reply(int id, byte type, MessageSerializer body) throws Exception {
		CommandProtocolHeader header = new CommandProtocolHeader();
		header.messageType = type;
		header.transactionId = id;
		MessageEnvelope envelope = new MessageEnvelope();
		envelope.buffer = HeaderEncoder.encodeHeader(header, body.serialize(new BinarySerializerFactory().getCodec()), envelope);
		EncoderEmbedder<ChannelBuffer> encoder = new EncoderEmbedder<ChannelBuffer>(new ProtocolMessageEncoder(), new SigningEncoder());
		encoder.offer(envelope);
		return encoder.poll();
	}

	/** Tells the two protocols apart by the first byte of a connection and sets up its pipeline. */
	private final class ProtocolSwitch extends FrameDecoder {
		@Override
		protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) {
			if (buffer.readableBytes() < 1) {
				return null;
			}
			ChannelPipeline pipeline = ctx.getPipeline();
			if (buffer.getByte(buffer.readerIndex()) == ConnectionProbe.handshakeProbe[0]) {
				pipeline.addLast("proxy", new ProxyConnection());
			} else {
				pipeline.addLast("init", new InitializationDecoder());
				pipeline.addLast("initReply", new InitializationEncoder());
				pipeline.addLast("handler", new CommandConnection());
			}
			pipeline.remove(this);
			return buffer.readBytes(buffer.readableBytes());
		}
	}
}
