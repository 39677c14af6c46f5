package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

class RotatingSetTest {

	@Test
	void valueLastsUntilTheThirdFlipByTime() throws InterruptedException {
		// 300 ms life: a generation flips on an add more than 100 ms after the last flip.
		RotatingSet<String> set = new RotatingSet<String>(300, 3000);
		set.add("a");
		Thread.sleep(130);
		set.add("b");
		Thread.sleep(130);
		set.add("c");
		assertTrue(set.contains("a"));
		Thread.sleep(130);
		set.add("d");
		assertFalse(set.contains("a"));
		assertTrue(set.contains("b"));
		assertTrue(set.contains("d"));
	}

	@Test
	void waitForReturnsOnceTheConditionHoldsAndTimesOutOtherwise() throws Exception {
		final Object monitor = new Object();
		final AtomicBoolean ready = new AtomicBoolean();
		Thread setter = new Thread(() -> {
			ready.set(true);
			synchronized (monitor) {
				monitor.notifyAll();
			}
		});
		long start = Clock.milliTime();
		setter.start();
		Clock.waitFor(monitor, 5000, ready::get);
		assertTrue(Clock.milliTime() - start < 5000);

		assertThrows(TimeoutException.class, () -> Clock.waitFor(monitor, 150, () -> false));
	}

	@Test
	void parseSizeReadsWhatFormatSizeWrites() {
		for (long size : new long[] { 0, 1023, 1536, 1073741824L, 5L * 1024 * 1024 * 1024 * 1024 }) {
			assertEquals(size, TimeFormat.parseSize(TimeFormat.formatSize(size)));
		}
		assertEquals("1 GB", TimeFormat.formatSize(1.073741824E9));
		assertThrows(NumberFormatException.class, () -> TimeFormat.checkSize("12 apples"));
	}
}
