package app.sync;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A logged-in session's transfers, once started, resume the session's upload: the upload service's
 * block list names a piece waiting in the session's upload cache, and the piece goes to the service.
 */
class SessionUploadTest {

	@TempDir
	Path dir;

	/** Answers the probe, the block list request with one blob of the piece, and each other request with true. */
	static void serve(Socket socket, InfoHash piece, BlockingQueue<byte[]> requests) {
		try (socket) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			in.readFully(new byte[ConnectionProbe.handshakeProbe.length]);
			out.write(ConnectionProbe.expectedReply);
			while (true) {
				byte[] request = new byte[in.readInt()];
				in.readFully(request);
				requests.add(request);
				ByteBuffer reply = ByteBuffer.allocate(4096);
				reply.put((byte) 0);
				if (request[0] == new BlockListRequest(null).getType()) {
					UploadedBlob blob = new UploadedBlob(new BlobId(7), List.of(piece), 1, 42);
					new BlockListReply(new BlockList(List.of(blob), false, null, 0)).toBytes(reply);
				} else {
					new BlobPayload(true, 1, 0).toBytes(reply);
				}
				out.writeInt(reply.position());
				out.write(reply.array(), 0, reply.position());
				out.flush();
			}
		} catch (Exception e) {
			// the client closed
		}
	}

	@Test
	void theSessionsCachedPieceIsUploaded() throws Exception {
		AppContext2 before = AppContext3.isInitialized() ? AppContext3.getInstance() : null;
		Properties paths = new Properties();
		paths.setProperty("basepath", dir.toString());
		ApplicationInfo info = new ApplicationInfo(new File(dir.toFile(), "application.properties"));
		Globals.setApplicationInfo(info);
		info.saveProperty("serverAddresses.proxy", "a/127.0.0.1");
		info.saveProperty("server.proxy.allowedport", "8443");
		AppContext3.initialize(new AppSession(Globals.getInstance(), info, new SessionConfig(new PathConfig(paths)), null));
		Globals.properties.setProperty("noSync", "true");
		ElementKey key = new ElementKey(new ChildKey((byte) 1, 0, 42));
		AccountStore account = new AccountStore(key, new UserProfile(new UserName("alice", false)),
				new ClientConfig(null, null), Executors.newSingleThreadExecutor());
		AccountRegistry.setInstance(account.getRepository());

		DataBlock2[] blocks = new DataBlock2[32];
		for (int i = 0; i < blocks.length; i++)
			blocks[i] = new DataBlock2(new byte[131072]);
		BlockHashes hashes = new BlockHashes(blocks);
		File folder = new File(dir.toFile(), "upload");
		folder.mkdirs();
		DownloadCache waiting = new DownloadCache(folder);
		waiting.putAll(hashes.getInfoHash(), hashes, blocks, true);
		waiting.close();
		ByteBuffer expected = ByteBuffer.allocate(5 << 20);
		new PieceStoreRequest(new BlobGroup(new BlobId(7)), hashes.getInfoHash(), hashes, blocks).toBytes(expected);

		BlockingQueue<byte[]> requests = new LinkedBlockingQueue<byte[]>();
		SessionLoader session = null;
		List<Socket> connections = new CopyOnWriteArrayList<Socket>();
		try (ServerSocket server = new ServerSocket(8443, 5, InetAddress.getByName("127.0.0.1"))) {
			new Thread(() -> {
				while (true) {
					try {
						Socket socket = server.accept();
						connections.add(socket);
						new Thread(() -> serve(socket, hashes.getInfoHash(), requests)).start();
					} catch (Exception e) {
						return;
					}
				}
			}).start();
			session = new SessionLoader(new Session2(key), new DialogPresenter());
			AppRegistry.getFileSystem().run();

			byte[] request;
			do {
				request = requests.poll(20, TimeUnit.SECONDS);
			} while (request != null && request[0] != 114);
			assertArrayEquals(Arrays.copyOf(expected.array(), expected.position()), request);
		} finally {
			if (session != null)
				session.dispose(true);
			for (Socket socket : connections)
				socket.close(); // no later test's client stays on this server (the shared proxy connects anew)
			Globals.properties.remove("noSync");
			AccountRegistry.setInstance(null);
			if (before != null)
				AppContext3.initialize(before);
		}
	}
}
