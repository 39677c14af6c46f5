/*
 * Opening message of the secure tunnel hello, a TLV message with byte tag 1 that carries version,
 * random and certificate, paired with SecureTunnelHelloReply.
 */
package com.lanladex.roof.client.remoteaccess.tunnel;

import com.lanladex.roof.client.remoteaccess.RemoteAccessSerializer;
import com.lanladex.roof.client.serialization.TLVField;
import com.lanladex.roof.client.serialization.TLVMessage;

import app.sync.Certificate;

@TLVMessage(byteTag = 1)
public class SecureTunnelHelloRequest extends RemoteAccessSerializer {
	@TLVField(tag="VERS", index=0)
	private byte version;
	@TLVField(tag="RNDM", index=1)
	private byte[] random;
	@TLVField(tag="CERT", index=2)
	private Certificate cert;



	public SecureTunnelHelloRequest(byte version, byte[] random, Certificate cert) {
		this.version = version;
		this.random = random;
		this.cert = cert;
	}

}
