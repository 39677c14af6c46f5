package com.lanladex.roof.client.remoteaccess.muxer.messages;

import app.sync.Charsets;

/**
 * The device's answer to Start: a Status code and the name of the serving muxer.
 */
public class StartReply extends AdminMessage {
	public StartReply(int status, String server) {
		super(frame(START_REPLY, 4 + server.getBytes(Charsets.UTF_8).length));
		setInt(2, status);
		setBytes(6, server.getBytes(Charsets.UTF_8));
	}

	StartReply(byte[] bytes) {
		super(bytes);
	}

	public int getStatus() {
		return getInt(2);
	}

	public String getServer() {
		return toString(6, capacity() - 6, Charsets.UTF_8);
	}
}
