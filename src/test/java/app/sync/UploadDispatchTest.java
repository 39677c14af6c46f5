package app.sync;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

import com.lanladex.loader2.service.IApplicationInfo;

/**
 * A session's upload, resumed through the upload dispatcher against the storage service's
 * stand-in: the block list it answers puts the cached piece back into the upload queue, the
 * queue stores it at the service (StorageUploader), and the service then tells it holds it.
 */
class UploadDispatchTest {

	@TempDir
	static Path service;

	@Test
	void blockListRestoresCachedPiecesAndServerAcknowledgesThem() throws Exception {
		ElementRequestTest.standIn(service);
		ServerAddressesTest.Properties props = new ServerAddressesTest.Properties();
		props.values.put("serverAddresses.proxy", "a/127.0.0.1");
		props.values.put("server.proxy.allowedport", "8443");
		IApplicationInfo before = Globals.applicationInfo;
		Globals.applicationInfo = props;
		SyncClient client = new SyncClient(new ProxySettings(props), "upload service", true);
		StorageUploader storage = new StorageUploader(client);
		MemoryCache cache = new MemoryCache(512);
		PieceUploader queue = new PieceUploader(new File("."), LoggerFactory.getLogger(UploadDispatchTest.class),
				cache, storage, new UploadCache());
		DataBlock2[] blocks = SessionUploadTest.blocks();
		BlockHashes hashes = new BlockHashes(blocks);
		cache.putAll(hashes.getInfoHash(), hashes, blocks, true);
		SessionUploadTest.awaitPiece(service, 3, hashes.getInfoHash());
		try {
			client.start();
			assertFalse(storage.checkUploaded(hashes.getInfoHash()), "the service waits for the piece");
			UploadDispatcher dispatcher = new UploadDispatcher(client);
			new UploadRequestHandler(new UploadCache(), dispatcher, new UploadSession(3)).attachQueue(queue);
			queue.start();

			boolean held = false;
			for (int i = 0; i < 100 && !held; i++) {
				CompletableFuture<Boolean> answer = new CompletableFuture<Boolean>();
				dispatcher.requestPiece(new PieceHandler() {
					public void setResponse(boolean value, long timestamp, int flags) {
						answer.complete(value);
					}

					public void onError(IndexException e) {
						answer.completeExceptionally(e);
					}

					public void onFailure(ConversionAbort t) {
						answer.completeExceptionally(t);
					}
				}, new BlobId(7), hashes.getInfoHash());
				held = answer.get(10, TimeUnit.SECONDS);
				Thread.sleep(held ? 0 : 200);
			}
			assertTrue(held, "the service holds the piece the queue uploaded");
		} finally {
			client.close();
			queue.shutdown();
			Globals.applicationInfo = before;
		}
	}
}
