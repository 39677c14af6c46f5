package app.sync;

/**
 * Counts the datagrams and bytes an endpoint received.
 */
public class ReceiveStats {

	private long packets;
	private long bytes;

	public synchronized void recordIncoming(int length) {
		packets++;
		bytes += length;
	}

	@Override
	public synchronized String toString() {
		return packets + " packets, " + bytes + " bytes received";
	}
}
