package app.sync;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

/**
 * Body of a keep-alive ping: one byte telling a request from a reply, then the sender's clock in
 * milliseconds, which a reply carries back unchanged.
 */
public class PingReader {

	static final byte REQUEST = 0;
	static final byte REPLY = 1;

	private static final int SIZE = 9;

	private final byte kind;
	private final long sentAt;

	private PingReader(byte kind, long sentAt) {
		this.kind = kind;
		this.sentAt = sentAt;
	}

	static PingReader request(long now) {
		return new PingReader(REQUEST, now);
	}

	PingReader reply() {
		return new PingReader(REPLY, sentAt);
	}

	boolean isRequest() {
		return kind == REQUEST;
	}

	long getSentAt() {
		return sentAt;
	}

	/**
	 * Reads a ping body of the given size; bytes past the known fields are skipped. A body shorter
	 * than the fields fails with IndexOutOfBoundsException.
	 */
	public static PingReader read(ChannelBuffer buffer, int size) {
		if (size < SIZE) {
			throw new IndexOutOfBoundsException("keep-alive ping too short: " + size);
		}
		byte kind = buffer.readByte();
		long sentAt = buffer.readLong();
		buffer.skipBytes(size - SIZE);
		return new PingReader(kind, sentAt);
	}

	public ChannelBuffer encode() {
		ChannelBuffer out = ChannelBuffers.buffer(SIZE);
		out.writeByte(kind);
		out.writeLong(sentAt);
		return out;
	}

	@Override
	public String toString() {
		return (kind == REQUEST ? "ping request" : "ping reply") + " sent at " + sentAt;
	}
}
