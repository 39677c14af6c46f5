/*
 * Holds a rate clamped to 512..204800, so 100 becomes 512 and 300000 becomes 204800; the
 * constructor clamps too.
 */
package app.sync;

public class RateController implements RateControl {
	private int rate;

	public RateController(int rate) {
		setRate(rate);
	}

	@Override
	public int getRate() {
		return rate;
	}

	@Override
	public void setRate(int rate) {
		this.rate = Math.max(rate, 512);
		this.rate = Math.min(this.rate, 204800);
		assert (this.rate >= 512 && this.rate <= 204800) : "rate = "
				+ this.rate;
	}

	@Override
	public void finish() {
	}
}
