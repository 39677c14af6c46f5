/*
 * Reply side of the secure tunnel hello, a TLV message with byte tag 2 that holds status, version,
 * random, certificate, keyc and signature. SecureTunnelHelloReplySerializer fills these fields and
 * checks the signature against the certificate.
 */
package com.lanladex.roof.client.remoteaccess.tunnel;

import com.lanladex.roof.client.remoteaccess.RemoteAccessSerializer;
import com.lanladex.roof.client.serialization.TLVField;
import com.lanladex.roof.client.serialization.TLVMessage;

import app.sync.Certificate;

@TLVMessage(byteTag = 2)
public class SecureTunnelHelloReply extends RemoteAccessSerializer {
	@TLVField(tag="STAT", index=0)
	private int status;
	@TLVField(tag="VERS", index=1)
	private byte version;
	@TLVField(tag="RNDM", index=2)
	private byte[] random;

	@TLVField(tag="CERT", index=3)
	private Certificate cert;
	@TLVField(tag="KEYC", index=4)
	private byte[] keyc;
	/**
	 * Covers the bytes read before this field, not the field itself.
	 */
	@TLVField(tag="SIGN", index=5)
	private byte[] signature;

	public int getStatus() {
		return status;
	}
	public byte getVersion() {
		return version;
	}
	public byte[] getRandom() {
		return random;
	}
	public Certificate getCert() {
		return cert;
	}
	public byte[] getKeyc() {
		return keyc;
	}
	public byte[] getSignature() {
		return signature;
	}
}
