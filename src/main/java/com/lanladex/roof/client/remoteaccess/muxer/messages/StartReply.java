package com.lanladex.roof.client.remoteaccess.muxer.messages;

/**
 * The device's answer to Start: a Status code and the name of the serving muxer.
 */
public class StartReply {
	private final int status;
	private final String server;

	public StartReply(int status, String server) {
		this.status = status;
		this.server = server;
	}

	public int getStatus() {
		return status;
	}

	public String getServer() {
		return server;
	}
}
