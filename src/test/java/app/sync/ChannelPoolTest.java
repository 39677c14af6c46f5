package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ChannelPoolTest {

	private static ChannelPool newPool() {
		Engine engine = new DefaultEngine();
		return new ChannelPool((job, target, e) -> { }, new TransferSessionStore(null, engine), engine);
	}

	@Test
	void runsTheEventsInOrderUntilShutDown() throws InterruptedException {
		ChannelPool pool = newPool();
		BlockingQueue<Runnable> events = new TransferEventBus().getQueue();
		List<Integer> ran = new CopyOnWriteArrayList<Integer>();
		CountDownLatch done = new CountDownLatch(3);
		for (int i = 0; i < 3; i++) {
			final int n = i;
			events.add(() -> {
				ran.add(n);
				done.countDown();
			});
		}
		pool.start(events, new ContentRequestHandler(new ProxySettings(null)), null);
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals(List.of(0, 1, 2), ran);

		pool.shutDown();
		events.add(() -> ran.add(3));
		Thread.sleep(200);
		assertEquals(List.of(0, 1, 2), ran);
	}
}
