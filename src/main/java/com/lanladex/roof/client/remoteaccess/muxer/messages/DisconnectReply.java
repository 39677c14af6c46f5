package com.lanladex.roof.client.remoteaccess.muxer.messages;

/**
 * The answer to a Disconnect: the slot and a Status code.
 */
public class DisconnectReply extends AdminMessage {
	public DisconnectReply(byte slot, int status) {
		super(frame(DISCONNECT_REPLY, 5));
		setByte(2, slot);
		setInt(3, status);
	}

	DisconnectReply(byte[] bytes) {
		super(bytes);
	}

	public byte getSlot() {
		return getByte(2);
	}

	public int getStatus() {
		return getInt(3);
	}
}
