package com.lanladex.roof.client.remoteaccess.muxer.messages;

/**
 * Closes a slot; either side may send it.
 */
public class Disconnect {
	private final short slot;

	public Disconnect(short slot) {
		this.slot = slot;
	}

	public short getSlot() {
		return slot;
	}

	@Override
	public String toString() {
		return "Disconnect slot " + slot;
	}
}
