package com.lanladex.roof.client.remoteaccess.muxer.messages;

/**
 * Ends the muxer session.
 */
public class Close extends AdminMessage {
	public Close() {
		super(frame(CLOSE, 0));
	}

	@Override
	public String toString() {
		return "Close";
	}
}
