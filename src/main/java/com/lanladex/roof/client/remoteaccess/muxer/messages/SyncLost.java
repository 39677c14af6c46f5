package com.lanladex.roof.client.remoteaccess.muxer.messages;

/**
 * The device lost the frame boundaries of the data stream.
 */
public class SyncLost {
	@Override
	public String toString() {
		return "SyncLost";
	}
}
