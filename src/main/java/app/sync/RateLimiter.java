/*
 * Paces a transfer by moving a target time forward a fixed number of nanoseconds for each unit
 * passed to advance, and sleeping in process until that time arrives. It does not pace when the
 * source's limit is off, and waits 300 while paused.
 */
package app.sync;

import lombok.SneakyThrows;

public class RateLimiter implements PausableTransfer {

	private int maxRate = 25000;

	private BlobOptions rateSource;

	private boolean adaptive;
	private int rate;
	private long nextTime;
	private boolean paused;

	private long interval;

	public RateLimiter(BlobOptions rateSource) {
		assert rateSource != null;
		this.rateSource = rateSource;
		nextTime = Clock.nanoTime();
		adapt();
	}

	private void adapt() {
		adaptive = rateSource.isLimited();
		rate = rateSource.getRateLimit();
		// Example: a limit of 10000 is raised to 25000, which gives 40000 ns per unit, so
		// advance(1000) adds 40 ms.
		interval = 1000000000L / Math.max(maxRate, rate);
	}

	public long computeDelay() {
		if (paused) {
			return 300;
		} else if (adaptive) {
			long now = Clock.nanoTime();
			if (now >= nextTime) {
				// Resetting to now keeps idle time from building up a burst allowance.
				nextTime = now;

				return 0;
			} else {
				return (nextTime - now) / 1000000;
			}
		} else {
			Thread.yield();
			return 0;
		}
	}

	public void advance(int len) {
		if (rateSource.getRateLimit() != rate || rateSource.isLimited() != adaptive) {
			adapt();
		}
		nextTime += len * interval;
	}

	@Override
	@SneakyThrows
	public void process(Monitor monitor) {
		monitor.check();
		Thread.sleep(computeDelay());
	}

	@Override
	public void setPause(boolean pause) {
		paused = pause;
	}

	@Override
	public boolean isPaused() {
		return paused;
	}

}
