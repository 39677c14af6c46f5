package com.lanladex.roof.client.remoteaccess.muxer.messages;

/**
 * The device lost the frame boundaries of the control stream (also what an unreadable control
 * message reads as).
 */
public class SyncLostManagement extends AdminMessage {
	public SyncLostManagement() {
		super(frame(SYNC_LOST_MANAGEMENT, 0));
	}

	@Override
	public String toString() {
		return "SyncLostManagement";
	}
}
