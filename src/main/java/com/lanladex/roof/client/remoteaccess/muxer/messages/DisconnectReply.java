package com.lanladex.roof.client.remoteaccess.muxer.messages;

/**
 * The answer to a Disconnect: the slot and a Status code.
 */
public class DisconnectReply {
	private final byte slot;
	private final int status;

	public DisconnectReply(byte slot, int status) {
		this.slot = slot;
		this.status = status;
	}

	public byte getSlot() {
		return slot;
	}

	public int getStatus() {
		return status;
	}
}
