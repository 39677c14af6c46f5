package app.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Counts a peer's packets that arrive in sequence and the gaps between them over windows of one
 * second, and hands each window's share of in-order packets (0 to 1) to onSample.
 */
public abstract class RateWindow {
	private static final Logger log = LoggerFactory.getLogger(RateWindow.class);

	private static final long WINDOW_MILLIS = 1000L;

	protected final PeerStats peerStats;

	private long windowStart = Clock.milliTime();
	private int inOrder;
	private int gaps;

	protected RateWindow(final PeerStats peerStats) {
		this.peerStats = peerStats;
	}

	public synchronized void recordInOrder() {
		inOrder++;
		closeWindow();
	}

	public synchronized void recordGap(final Peer key) {
		gaps++;
		log.debug("gap in sequence from {}", key);
		closeWindow();
	}

	private void closeWindow() {
		final long now = Clock.milliTime();
		if (now - windowStart >= WINDOW_MILLIS) {
			final double sample = inOrder / (double) (inOrder + gaps);
			inOrder = 0;
			gaps = 0;
			windowStart = now;
			onSample(sample);
		}
	}

	/**
	 * @param rate the share of packets that came in sequence in the window just closed
	 */
	protected abstract void onSample(double rate);
}
