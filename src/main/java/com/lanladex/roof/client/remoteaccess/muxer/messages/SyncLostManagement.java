package com.lanladex.roof.client.remoteaccess.muxer.messages;

/**
 * The device lost the frame boundaries of the control stream.
 */
public class SyncLostManagement {
	@Override
	public String toString() {
		return "SyncLostManagement";
	}
}
