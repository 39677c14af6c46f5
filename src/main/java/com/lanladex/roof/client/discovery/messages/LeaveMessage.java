package com.lanladex.roof.client.discovery.messages;

import com.lanladex.roof.client.serialization.TLVMessage;

/**
 * Says that the sending host is going away.
 */
@TLVMessage(value = "LEAV", writeLength = true)
public class LeaveMessage {

	@Override
	public String toString() {
		return "LEAV";
	}
}
