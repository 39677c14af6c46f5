package com.lanladex.roof.client.remoteaccess.tunnel;

import com.lanladex.roof.client.serialization.TLVField;
import com.lanladex.roof.client.serialization.TLVMessage;

/**
 * The last clear message of the tunnel handshake: the first bytes already encrypted with the new
 * key. Everything after it is encrypted.
 */
@TLVMessage(byteTag = 3)
public class SecureTunnelEncryptionStartMessage {
	@TLVField(tag = "DATA", index = 0)
	private byte[] data;

	SecureTunnelEncryptionStartMessage() {
	}

	SecureTunnelEncryptionStartMessage(byte[] data) {
		this.data = data;
	}
}
