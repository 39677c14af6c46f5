package com.lanladex.roof.client.remoteaccess.muxer.messages;

/**
 * Opens the muxer session: the muxer API version, the id of the application mapping, and flags.
 */
public class Start {
	private final int apiVersion;
	private final int applicationId;
	private final int flags;

	public Start(int apiVersion, int applicationId, int flags) {
		this.apiVersion = apiVersion;
		this.applicationId = applicationId;
		this.flags = flags;
	}

	public int getApiVersion() {
		return apiVersion;
	}

	public int getApplicationId() {
		return applicationId;
	}

	public int getFlags() {
		return flags;
	}
}
