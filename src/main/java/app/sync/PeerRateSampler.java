/*
 * Rate window that adds every computed sample to the peer statistics.
 */
package app.sync;

public class PeerRateSampler extends RateWindow {

	public PeerRateSampler(final PeerStats stats) {
		super(stats);
	}

	@Override
	protected void onSample(final double rate) {
		peerStats.addRateSample(rate);
	}
}
