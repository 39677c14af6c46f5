package com.lanladex.roof.client.remoteaccess.relay;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.client.serialization.TLVField;
import com.lanladex.roof.client.serialization.TLVMessage;

import java.nio.ByteBuffer;

/**
 * Joins the relay session sessionId as the device deviceId (its 24 bytes).
 */
@TLVMessage(byteTag = 4)
public class RelayInitMessage {
	@TLVField(tag = "DVID", index = 0)
	private byte[] deviceId;
	@TLVField(tag = "SESS", index = 1)
	private long sessionId;

	RelayInitMessage(DeviceId deviceId, long sessionId) {
		ByteBuffer b = ByteBuffer.allocate(24);
		deviceId.toBytes(b);
		this.deviceId = b.array();
		this.sessionId = sessionId;
	}
}
