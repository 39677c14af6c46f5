/*
 * Counts how often each packet number has been seen and calls the listener when a count first
 * equals the threshold. countGroup bumps a run of sixteen consecutive counters, and isReached and
 * getReached read the same array against the same threshold.
 */
package app.sync;

public class BlockPacketCounter {
	private BlockListener listener;
	private int[] counts;
	private int threshold;
	
	public BlockPacketCounter(BlockListener listener, int totalPackets, int packetLimit) {
		assert packetLimit > 0;
		this.counts = new int[totalPackets];
		this.threshold = packetLimit;
		this.listener = listener;
	}
	
	public void countGroup(int packetNumber) {
		// Group 2 covers counters 32 through 47. The counts.length check trims the last group when
		// the total is not a multiple of sixteen.
		int base = packetNumber * 16;
		int limit = base + 16;
		for (int i = base; i < limit && i < counts.length; i++)
			increment(i, false);
	}
	
	protected void increment(int packetNumber, boolean join) {
		counts[packetNumber] += 1;
		// Testing with == rather than >= fires the callback once per counter.
		if (counts[packetNumber] == threshold)
			listener.onThresholdReached(packetNumber, join);
	}
	
	public boolean isReached(int packetNumber) {
		return counts[packetNumber] >= threshold;
	}
	
	public BitSet getReached() {
		BitSet result = new BitSet(counts.length);
		for (int i = 0; i < counts.length; i++)
			if (counts[i] >= threshold)
				result.set(i);
		return result;
	}
	
	public String getInfo() {
		String info = "BlockPacketCounter: ";
		int skip = Math.max(1, counts.length / 100);
		for (int i = 0; i < counts.length; i += skip)
			info += i + ": " + counts[i] + ", ";
		return info;
	}
}
