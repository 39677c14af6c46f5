package com.lanladex.roof.client.discovery.messages;

import com.lanladex.roof.client.serialization.TLVMessage;

/**
 * Says that the sending host has just come up.
 */
@TLVMessage(value = "ANNO", writeLength = true)
public class AnnounceMessage {

	@Override
	public String toString() {
		return "ANNO";
	}
}
