package com.lanladex.roof.client.remoteaccess.muxer.messages;

/**
 * The answer to a Connect: its request id, a Status code and, on success, the slot.
 */
public class ConnectReply {
	private final int requestId;
	private final int status;
	private final short slot;

	public ConnectReply(int requestId, int status, short slot) {
		this.requestId = requestId;
		this.status = status;
		this.slot = slot;
	}

	public int getRequestId() {
		return requestId;
	}

	public int getStatus() {
		return status;
	}

	public short getSlot() {
		return slot;
	}
}
