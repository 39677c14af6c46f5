package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

/**
 * The upload queue: a paused blob's pieces wait until the blob is prioritized, which resumes
 * them; an aborted blob's pieces are skipped.
 */
class UploadQueueTest {

	/** Stands in for the storage service: records the pieces it receives. */
	static class RecordingUploader implements DirectUploader {
		final List<InfoHash> stored = new ArrayList<InfoHash>();
		/** Open: a piece is taken at once; a test may hold the transfers until it has acted. */
		volatile CountDownLatch transfer = new CountDownLatch(0);
		/** Counts down as each transfer starts. */
		volatile CountDownLatch started = new CountDownLatch(0);

		@Override
		public void store(Monitor monitor, BlobGroup sink, InfoHash piece, BlockHashes hashes,
				DataBlock2[] blocks, long timeout) {
			started.countDown();
			try {
				transfer.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			synchronized (this) {
				monitor.check();
				monitor.worked(blocks.length * 131072L);
				stored.add(piece);
				notifyAll();
			}
		}

		@Override
		public boolean checkUploaded(InfoHash piece) {
			return stored.contains(piece);
		}

		synchronized void awaitCount(int count) throws InterruptedException {
			long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
			while (stored.size() < count && System.nanoTime() < end)
				wait(100);
		}
	}

	static final Monitor NO_PROGRESS = new Monitor() {
		public void setSubTask(String title) {
		}

		public void worked(long work) {
		}

		public void check() {
		}

		public void done() {
		}
	};

	static InfoHash storePiece(PieceUploader uploader, BlobId blob, int seed) throws IOException {
		DataBlock2[] blocks = new DataBlock2[32];
		for (int i = 0; i < blocks.length; i++) {
			byte[] data = new byte[131072];
			data[0] = (byte) seed;
			data[1] = (byte) i;
			blocks[i] = new DataBlock2(data);
		}
		BlockHashes hashes = new BlockHashes(blocks);
		uploader.store(NO_PROGRESS, new BlobGroup(blob), hashes.getInfoHash(), hashes, blocks, 1);
		return hashes.getInfoHash();
	}

	@Test
	void pausedBlobResumesWhenPrioritizedAndAbortedBlobIsSkipped() throws Exception {
		RecordingUploader server = new RecordingUploader();
		PieceUploader uploader = new PieceUploader(new File("."), LoggerFactory.getLogger(UploadQueueTest.class),
				new MemoryCache(512), server, new UploadCache());
		BlobId paused = new BlobId(1), other = new BlobId(2), aborted = new BlobId(3);
		try {
			InfoHash p1 = storePiece(uploader, paused, 1);
			InfoHash p2 = storePiece(uploader, paused, 2);
			InfoHash o1 = storePiece(uploader, other, 3);
			storePiece(uploader, aborted, 4);

			uploader.pauseBlob(paused);
			// the abort is made while both workers transfer, the running and the aborted blob's
			// piece (an abort before the start is ignored)
			server.transfer = new CountDownLatch(1);
			server.started = new CountDownLatch(2);
			uploader.start();
			assertTrue(server.started.await(10, TimeUnit.SECONDS));
			uploader.abortBlob(aborted);
			server.transfer.countDown();

			server.awaitCount(1);
			Thread.sleep(300);
			synchronized (server) {
				assertEquals(List.of(o1), server.stored, "only the running blob is uploaded");
			}

			uploader.prioritize(paused);
			server.awaitCount(3);
			synchronized (server) {
				assertEquals(3, server.stored.size());
				assertTrue(server.stored.containsAll(List.of(p1, p2)), "the paused blob resumed");
			}
			Thread.sleep(300);
			synchronized (server) {
				assertEquals(3, server.stored.size(), "the aborted blob's piece is skipped");
			}
		} finally {
			uploader.shutdown();
		}
	}
}
