package com.lanladex.roof.client.remoteaccess.muxer.messages;

/**
 * The answer to a Connect: its request id, a Status code and, on success, the slot.
 */
public class ConnectReply extends AdminMessage {
	public ConnectReply(int requestId, int status, short slot) {
		super(frame(CONNECT_REPLY, 10));
		setInt(2, requestId);
		setInt(6, status);
		setShort(10, slot);
	}

	ConnectReply(byte[] bytes) {
		super(bytes);
	}

	public int getRequestId() {
		return getInt(2);
	}

	public int getStatus() {
		return getInt(6);
	}

	public short getSlot() {
		return getShort(10);
	}
}
