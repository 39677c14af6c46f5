/*
 * Blocks callers until a RateCounter built with the given permits per second and a 1000 ms window
 * reports ready.
 */
package app.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PacketRateLimiter {

	private RateCounter limiter;

	private static final Logger log = LoggerFactory.getLogger(PacketRateLimiter.class);

	public PacketRateLimiter(final int permitsPerSecond) {
		limiter = new RateCounter(permitsPerSecond, 1000);
	}

	/**
	 * Waits until the rate counter allows the next packet.
	 * 
	 * @throws InterruptedException
	 */
	public void throttle() throws InterruptedException {
		boolean logOK = true;
		// Polls every 10 ms and logs once per call, on the first wait.
		while (!limiter.isReady()) {
			Thread.sleep(10);
			if (logOK) {
				log.info("Got more than " + limiter.getCount() + " packets per seconds");
				logOK = false;
			}
		}
	}

}
