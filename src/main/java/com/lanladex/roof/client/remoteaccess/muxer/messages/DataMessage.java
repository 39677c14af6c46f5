package com.lanladex.roof.client.remoteaccess.muxer.messages;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Bytes for or from the connection on one slot.
 */
public class DataMessage {
	private final byte slot;
	private final ChannelBuffer buffer;

	public DataMessage(byte slot, ChannelBuffer buffer) {
		this.slot = slot;
		this.buffer = buffer;
	}

	public byte getSlot() {
		return slot;
	}

	public ChannelBuffer getBuffer() {
		return buffer;
	}
}
