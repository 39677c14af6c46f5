package com.lanladex.roof.client.remoteaccess.muxer.messages;

/**
 * Ends the muxer session.
 */
public class Close {
	@Override
	public String toString() {
		return "Close";
	}
}
