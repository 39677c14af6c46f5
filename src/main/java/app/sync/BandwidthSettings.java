package app.sync;

/**
 * The upload limit that the connection preferences page edits: whether the upload rate is limited
 * and to how many bytes per second. The choice is kept here until save writes it to the traffic
 * limits of the settings.
 */
public class BandwidthSettings {

	/** Share of a measured upload rate that a guessed limit leaves to the program, in percent. */
	static final int GUESS_SHARE = 80;

	private final BlobOptions limits;

	private volatile int outrate;

	private volatile boolean outrateLimited;

	public BandwidthSettings(BlobOptions limits) {
		this.limits = limits;
		this.outrate = limits.getOutrate();
		this.outrateLimited = limits.isOutrateLimited();
	}

	public int getOutrate() {
		return outrate;
	}

	public void setOutrate(int outrate) {
		this.outrate = outrate;
	}

	public boolean isOutrateLimited() {
		return outrateLimited;
	}

	public void setOutrateLimited(boolean outrateLimited) {
		this.outrateLimited = outrateLimited;
	}

	/**
	 * Limits the upload to a share of the measured rate (bytes per second), so that the program
	 * leaves room on the connection for the rest.
	 *
	 * @throws FeedbackException if nothing was sent while measuring, so there is nothing to go by
	 */
	public void applyGuess(long measuredRate) throws FeedbackException {
		if (measuredRate <= 0) {
			throw new FeedbackException(Messages3.getString("BandwidthPropertiesFacade.GuessBandwidth.NoTraffic"), false); //$NON-NLS-1$
		}
		outrate = (int) Math.min(Integer.MAX_VALUE, measuredRate * GUESS_SHARE / 100);
		outrateLimited = true;
	}

	public void save() {
		limits.setOutrate(outrate);
		limits.setOutrateLimited(outrateLimited);
	}
}
