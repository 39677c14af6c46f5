package app.sync;

/**
 * Transfer options: the traffic limits in bytes per second, each applied only while its limited
 * flag is set, and the sizes between which blobs are cut. The rate limit of the upload path is
 * the outgoing one.
 */
public class BlobOptions {

	private volatile int outrate;
	private volatile int inrate;
	private volatile boolean outrateLimited;
	private volatile boolean inrateLimited;
	private volatile int upperSize;
	private volatile int lowerSize;

	public int getOutrate() {
		return outrate;
	}

	public void setOutrate(int outrate) {
		this.outrate = outrate;
	}

	public int getInrate() {
		return inrate;
	}

	public void setInrate(int inrate) {
		this.inrate = inrate;
	}

	public boolean isOutrateLimited() {
		return outrateLimited;
	}

	public void setOutrateLimited(boolean outrateLimited) {
		this.outrateLimited = outrateLimited;
	}

	public boolean isInrateLimited() {
		return inrateLimited;
	}

	public void setInrateLimited(boolean inrateLimited) {
		this.inrateLimited = inrateLimited;
	}

	/** Whether outgoing traffic is limited. */
	public boolean isLimited() {
		return outrateLimited;
	}

	/** The outgoing limit in bytes per second. */
	public int getRateLimit() {
		return outrate;
	}

	public int getUpperSize() {
		return upperSize;
	}

	public void setUpperSize(int upperSize) {
		this.upperSize = upperSize;
	}

	public int getLowerSize() {
		return lowerSize;
	}

	public void setLowerSize(int lowerSize) {
		this.lowerSize = lowerSize;
	}
}
