package app.sync;

/**
 * A send rate in bytes per second that the receiver sets and the sender reads.
 */
public interface RateControl {

	int getRate();

	void setRate(int rate);

	/** Ends the control; the rate is no longer asked for. */
	void finish();
}
