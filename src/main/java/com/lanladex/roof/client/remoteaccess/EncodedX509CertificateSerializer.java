/*
 * Serializes a Certificate for the TLV framework as a length-delimited run of its encoded bytes.
 * read gets the length from readLen and then reads exactly that many bytes. write keeps the
 * position returned by startWriteObject and passes it to endWriteObject after the bytes are
 * written.
 */
package com.lanladex.roof.client.remoteaccess;

import com.lanladex.roof.client.serialization.ITLVSerializer;
import com.lanladex.roof.client.serialization.TLVObjectSerializer;
import com.lanladex.roof.client.serialization.TLVPrimitiveTypeSerializer;

import app.sync.Certificate;

import org.jboss.netty.buffer.ChannelBuffer;

public class EncodedX509CertificateSerializer implements ITLVSerializer {

	@Override
	public Class<?> getType() {
		return Certificate.class;
	}

	@Override
	public Object read(ChannelBuffer buf) {
		int len = TLVPrimitiveTypeSerializer.readLen(buf);
		byte[] certBytes = new byte[len];
		// readBytes throws if fewer than len bytes are readable, so a truncated field fails here
		// and does not return a short certificate.
		buf.readBytes(certBytes);
		return new Certificate(certBytes);
	}

	@Override
	public void write(ChannelBuffer buf, Object obj) {
		int lenPos = TLVObjectSerializer.startWriteObject(buf);
		// The cast throws ClassCastException if anything other than a Certificate is passed.
		Certificate cert = (Certificate)obj;
		buf.writeBytes(cert.getEncoded());
		TLVObjectSerializer.endWriteObject(buf, lenPos);
	}

}
