/*
 * Keeps a ring of the latest round-trip samples and returns the current minimum after each add.
 * The minimum is updated incrementally, and a full scan runs only when the slot holding it is
 * overwritten with a larger value.
 */
package app.sync;

public class MinRttTracker {
	private byte minIndex = 0;
	private short minValue;
	private byte cursor;
	private short[] samples;

	public MinRttTracker(final int size) {
		samples = new short[size];
		for (int i = 0; i < size; i++) {
			samples[i] = 1000;
		}
		cursor = 0;
	}

	public short addSample(final short rtt) {
		samples[cursor] = rtt;
		if (rtt <= minValue) {
			minIndex = cursor;
			minValue = rtt;
		} else if (minIndex == cursor) {
			recomputeMin();
		}
		cursor = (byte) (++cursor % samples.length);
		return minValue;
	}

	private void recomputeMin() {
		minIndex = 0;
		minValue = samples[minIndex];
		for (int i = 1; i < samples.length; i++) {
			if (samples[i] < minValue) {
				minValue = samples[i];
				minIndex = (byte) i;
			}
		}
	}
}
