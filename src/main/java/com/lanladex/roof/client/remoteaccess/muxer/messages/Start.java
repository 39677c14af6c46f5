package com.lanladex.roof.client.remoteaccess.muxer.messages;

/**
 * Opens the muxer session: the muxer API version, the id of the application mapping, and flags.
 */
public class Start extends AdminMessage {
	public Start(int apiVersion, int applicationId, int flags) {
		super(frame(START, 12));
		setInt(2, apiVersion);
		setInt(6, applicationId);
		setInt(10, flags);
	}

	Start(byte[] bytes) {
		super(bytes);
	}

	public int getApiVersion() {
		return getInt(2);
	}

	public int getApplicationId() {
		return getInt(6);
	}

	public int getFlags() {
		return getInt(10);
	}
}
