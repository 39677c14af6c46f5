package com.lanladex.roof.client.remoteaccess.relay;

/**
 * The relay's answer to RelayInitMessage: 0, or the error code.
 */
class RelayInitReply {
	private final int error;

	RelayInitReply(int error) {
		this.error = error;
	}

	int getError() {
		return error;
	}
}
