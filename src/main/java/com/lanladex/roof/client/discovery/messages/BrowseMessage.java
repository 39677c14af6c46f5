package com.lanladex.roof.client.discovery.messages;

import com.lanladex.roof.client.serialization.TLVMessage;

/**
 * Asks every host to answer with its devices.
 */
@TLVMessage(value = "BROW", writeLength = true)
public class BrowseMessage {

	@Override
	public String toString() {
		return "BROW";
	}
}
