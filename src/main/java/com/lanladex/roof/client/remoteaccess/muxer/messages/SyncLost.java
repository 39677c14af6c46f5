package com.lanladex.roof.client.remoteaccess.muxer.messages;

/**
 * The device lost the frame boundaries of the data stream.
 */
public class SyncLost extends AdminMessage {
	public SyncLost() {
		super(frame(SYNC_LOST, 0));
	}

	@Override
	public String toString() {
		return "SyncLost";
	}
}
