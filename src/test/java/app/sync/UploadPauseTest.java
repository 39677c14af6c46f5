package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

/**
 * The tray's upload pause holds back the session's upload queue, as the file system service joins
 * them; the tray's resume lets the queue send.
 */
class UploadPauseTest {

	@Test
	void theTraysPauseHoldsBackTheUploadQueue() throws Exception {
		Engine engine = new DefaultEngine();
		ChannelPool pool = new ChannelPool((job, target, e) -> { }, new TransferSessionStore(null, engine), engine);
		UploadQueueTest.RecordingUploader server = new UploadQueueTest.RecordingUploader();
		PieceUploader uploader = new PieceUploader(new File("."), LoggerFactory.getLogger(UploadPauseTest.class),
				new MemoryCache(512), server, new UploadCache());
		pool.holdUploads(uploader);
		UploadPauseAction action = new UploadPauseAction(pool);
		try {
			action.onInvoke(null, 0);
			uploader.start();
			InfoHash piece = UploadQueueTest.storePiece(uploader, new BlobId(1), 1);
			Thread.sleep(300);
			synchronized (server) {
				assertTrue(server.stored.isEmpty(), "nothing is sent while paused");
			}

			action.onInvoke(null, 0);
			server.awaitCount(1);
			synchronized (server) {
				assertEquals(List.of(piece), server.stored);
			}
		} finally {
			uploader.shutdown();
		}
	}
}
