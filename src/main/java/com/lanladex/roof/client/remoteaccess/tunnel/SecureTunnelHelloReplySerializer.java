/*
 * Reads a SecureTunnelHelloReply and rejects it unless its signature verifies. Fields are parsed
 * in child-field order. The bytes from just after the tag byte up to the start of the SIGN field
 * are sliced out. That slice is then checked as SHA1withRSA against the certificate carried in the
 * same reply.
 */
package com.lanladex.roof.client.remoteaccess.tunnel;

import com.lanladex.roof.client.serialization.ByteTagSerializer;
import com.lanladex.roof.client.serialization.TLVMessage;
import com.lanladex.roof.client.serialization.TLVMessageSerializer;
import com.lanladex.roof.client.serialization.TLVObjectSerializer;
import com.lanladex.roof.client.serialization.TLVObjectSerializer.TLVField;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import app.sync.InvalidSignatureException;

import org.jboss.netty.buffer.ChannelBuffer;

public class SecureTunnelHelloReplySerializer extends TLVObjectSerializer {
	private static final int SIGNATURE_TAG = TLVMessageSerializer.getTag("SIGN");

	public SecureTunnelHelloReplySerializer() {
		super(SecureTunnelHelloReply.class, false, SecureTunnelHelloReply.class.getAnnotation(TLVMessage.class).byteTag(), new ByteTagSerializer());
	}

	@Override
	public Object read(ChannelBuffer cb) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, CertificateException, InvalidSignatureException {

	    byte code = cb.readByte();
		assert getCode() == code;
		SecureTunnelHelloReply serializer = new SecureTunnelHelloReply();
		int dataStart = cb.readerIndex();
		int dataEnd = dataStart;
		// If there is no SIGN field, dataEnd stays at dataStart and the slice is empty. Example:
		// tag byte at 0 and SIGN starting at 121 give slice(1, 120).
		for(TLVField f : getChildFields() ) {
			if ( f.fieldTag == SIGNATURE_TAG) {
				dataEnd = cb.readerIndex();
			}
			readField(cb, serializer, f);
		}
		checkSignature( serializer, cb.slice(dataStart, dataEnd-dataStart) );

		return serializer;
	}

	private void checkSignature(SecureTunnelHelloReply reply, ChannelBuffer data) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, CertificateException, InvalidSignatureException {
		Signature signature = Signature.getInstance("SHA1withRSA");

		CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
		// checkValidity throws a CertificateException subclass if the certificate is expired or
		// not yet valid.
		X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(reply.getCert().getEncoded()));
		cert.checkValidity();
		signature.initVerify(cert);


		// The slice keeps its own indexes, so reading it leaves cb's reader index where it was.
		byte[] dataArr = new byte[data.readableBytes()];
		data.readBytes(dataArr);
		signature.update(dataArr, 0, dataArr.length);
		// A mismatch throws InvalidSignatureException, and no reply is returned.
		if ( ! signature.verify(reply.getSignature())  ) {
			throw new InvalidSignatureException();
		}
	}
}
