package app.sync;

/**
 * Sends each rate sample from the window to the peer stats.
 */
public class PeerRateSampler extends RateWindow {

	public PeerRateSampler(final PeerStats peerStats2) {
		super(peerStats2);
	}

	@Override
	protected void onSample(final double rate) {
		peerStats.addRateSample(rate);
	}
}
