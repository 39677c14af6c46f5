package com.lanladex.roof.client.remoteaccess.muxer.messages;

/**
 * Closes a slot; either side may send it.
 */
public class Disconnect extends AdminMessage {
	public Disconnect(short slot) {
		super(frame(DISCONNECT, 2));
		setShort(2, slot);
	}

	Disconnect(byte[] bytes) {
		super(bytes);
	}

	public short getSlot() {
		return getShort(2);
	}

	@Override
	public String toString() {
		return "Disconnect slot " + getSlot();
	}
}
