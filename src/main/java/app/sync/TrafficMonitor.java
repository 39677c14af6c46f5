/*
 * Counts bytes and messages in both directions and feeds short-term rate meters. The constructor
 * registers the instance with ConnectionReader and SocketConnection, so their byte callbacks
 * arrive here.
 */
package app.sync;

public class TrafficMonitor implements ByteListener {
	private int inboundCount;
	private int outboundCount;
	private long totalOutBytes = 0;
	private long totalInBytes = 0;
	private long startTimeNanos = Clock.nanoTime();
	private RateMeter outRate;
	/**
	 * Both meters take a smaller first argument in dev mode.
	 */
	private RateMeter inRate = new RateMeter(Debug.devMode ? 50 : 800, 3000);

	public TrafficMonitor() {
		outRate = new RateMeter(Debug.devMode ? 50 : 300, 3000);
		ConnectionReader.addListener(this);
		SocketConnection.setListener(this);
	}

	@Override
	public void onBytesReceived(final int byteCount) {
		recordIncoming(byteCount);
	}

	@Override
	public void onBytesSent(int byteCount) {
		recordOutgoing(byteCount);
	}

	/**
	 * Synchronized so the count, total and meter move together under concurrent callbacks.
	 */
	public synchronized void recordOutgoing(final int byteCount) {
		outboundCount++;
		totalOutBytes += byteCount;
		outRate.add(byteCount);
	}

	public synchronized void recordIncoming(final int byteCount) {
		inboundCount++;
		totalInBytes += byteCount;
		inRate.add(byteCount);
	}

	public int getOutRate() {
		return outRate.getRate();
	}
	public int getInRate() {
		return inRate.getRate();
	}
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("Cur out: ");
		sb.append(TimeFormat.formatRate(getOutRate())).append("\t");
		sb.append("Cur in: ");
		sb.append(TimeFormat.formatRate(getInRate())).append("\t");
		sb.append("Tot out: ");
		sb.append(TimeFormat.formatBytes(totalOutBytes)).append("\t");
		sb.append("Tot in: ");
		sb.append(TimeFormat.formatBytes(totalInBytes)).append("\t");
		sb.append("Msgs: ");
		// One message per recorded send or receive call, both directions summed.
		sb.append(inboundCount + outboundCount).append("");
		return sb.toString();
	}
}
