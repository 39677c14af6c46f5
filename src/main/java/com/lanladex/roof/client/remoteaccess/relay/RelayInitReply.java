package com.lanladex.roof.client.remoteaccess.relay;

import com.lanladex.roof.client.serialization.TLVField;
import com.lanladex.roof.client.serialization.TLVMessage;

/**
 * The relay's answer to RelayInitMessage: 0, or the error code.
 */
@TLVMessage(byteTag = 5)
public class RelayInitReply {
	@TLVField(tag = "ERRC", index = 0)
	private int error;

	RelayInitReply() {
	}

	int getError() {
		return error;
	}
}
