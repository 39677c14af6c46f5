package app.sync;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * A logged-in session's transfers, once started, resume the session's upload through the storage
 * service's stand-in: the block list names the piece an unfinished upload waits for, which waits
 * in the session's upload cache, and the piece goes to the service, which keeps it.
 */
class SessionUploadTest {

	@TempDir
	Path dir;

	@TempDir
	static Path service;

	/** A piece of 32 empty blocks. */
	static DataBlock2[] blocks() {
		DataBlock2[] blocks = new DataBlock2[32];
		for (int i = 0; i < blocks.length; i++)
			blocks[i] = new DataBlock2(new byte[131072]);
		return blocks;
	}

	/** Has the stand-in (its data in service) wait for the piece of blob 7 in the upload session. */
	static void awaitPiece(Path service, long session, InfoHash piece) throws Exception {
		ByteBuffer blob = ByteBuffer.allocate(256);
		new UploadedBlob(new BlobId(7), List.of(piece), 1, 42).toBytes(blob);
		Files.createDirectories(service.resolve("service/uploads"));
		Files.write(service.resolve("service/uploads/" + session), Arrays.copyOf(blob.array(), blob.position()));
	}

	@Test
	@Timeout(60)
	void theSessionsCachedPieceIsUploaded() throws Exception {
		ElementRequestTest.standIn(service);
		AccountRegistry registry = ElementRequestTest.login(dir, "alice", "secret");
		AppContext2 before = AppContext3.isInitialized() ? AppContext3.getInstance() : null;
		Properties paths = new Properties();
		paths.setProperty("basepath", dir.toString());
		AppContext3.initialize(new AppSession(Globals.getInstance(), Globals.applicationInfo, new SessionConfig(new PathConfig(paths)), null));
		Globals.properties.setProperty("noSync", "true");

		DataBlock2[] blocks = blocks();
		BlockHashes hashes = new BlockHashes(blocks);
		File folder = new File(dir.toFile(), "upload");
		folder.mkdirs();
		DownloadCache waiting = new DownloadCache(folder);
		waiting.putAll(hashes.getInfoHash(), hashes, blocks, true);
		waiting.close();
		awaitPiece(service, AppContext3.getInstance().getSession().getIdentity().toLong(), hashes.getInfoHash());
		Path kept = service.resolve("service/pieces/" + hashes.getInfoHash());

		SessionLoader session = null;
		try {
			session = new SessionLoader(new Session2(new ElementKey(registry.getFragmentStore().getRootKey())), new DialogPresenter());
			AppRegistry.getFileSystem().run();
			while (!Files.exists(kept) || Files.size(kept) < 32 * 131072)
				Thread.sleep(200);
			assertArrayEquals(new byte[32 * 131072], Files.readAllBytes(kept));
		} finally {
			if (session != null)
				session.dispose(true);
			Globals.properties.remove("noSync");
			AccountRegistry.setInstance(null);
			if (before != null)
				AppContext3.initialize(before);
		}
	}
}
