package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

import com.lanladex.loader2.service.IApplicationInfo;

/**
 * A session's upload, resumed through the upload dispatcher against a local test server: the
 * block list it answers puts the cached pieces back into the upload queue, and the server
 * acknowledges a piece it holds.
 */
class UploadDispatchTest {

	@Test
	void blockListRestoresCachedPiecesAndServerAcknowledgesThem() throws Exception {
		ServerAddressesTest.Properties props = new ServerAddressesTest.Properties();
		props.values.put("serverAddresses.proxy", "a/127.0.0.1");
		props.values.put("server.proxy.allowedport", "8443");
		IApplicationInfo before = Globals.applicationInfo;
		Globals.applicationInfo = props;
		UploadQueueTest.RecordingUploader storage = new UploadQueueTest.RecordingUploader();
		MemoryCache cache = new MemoryCache(512);
		PieceUploader queue = new PieceUploader(new File("."), LoggerFactory.getLogger(UploadDispatchTest.class),
				cache, storage, new UploadCache());
		DataBlock2[] blocks = new DataBlock2[32];
		for (int i = 0; i < blocks.length; i++)
			blocks[i] = new DataBlock2(new byte[131072]);
		BlockHashes hashes = new BlockHashes(blocks);
		cache.putAll(hashes.getInfoHash(), hashes, blocks, true);

		SyncClient client = new SyncClient(new ProxySettings(props), "upload service", true);
		try (ServerSocket server = new ServerSocket(8443, 1, InetAddress.getByName("127.0.0.1"))) {
			new Thread(() -> {
				try {
					SessionUploadTest.serve(server.accept(), hashes.getInfoHash(), new LinkedBlockingQueue<>());
				} catch (IOException e) {
					// the test ended
				}
			}).start();
			client.start();
			UploadDispatcher dispatcher = new UploadDispatcher(client);
			new UploadRequestHandler(new UploadCache(), dispatcher, new UploadSession(3)).attachQueue(queue);
			queue.start();
			storage.awaitCount(1);
			assertEquals(List.of(hashes.getInfoHash()), storage.stored, "the cached piece is uploaded");

			CompletableFuture<Boolean> held = new CompletableFuture<Boolean>();
			dispatcher.requestPiece(new PieceHandler() {
				public void setResponse(boolean value, long timestamp, int flags) {
					held.complete(value);
				}

				public void onError(IndexException e) {
					held.completeExceptionally(e);
				}

				public void onFailure(ConversionAbort t) {
					held.completeExceptionally(t);
				}
			}, new BlobId(7), hashes.getInfoHash());
			assertTrue(held.get(10, TimeUnit.SECONDS), "the server holds the piece");
		} finally {
			client.close();
			queue.shutdown();
			Globals.applicationInfo = before;
		}
	}
}
