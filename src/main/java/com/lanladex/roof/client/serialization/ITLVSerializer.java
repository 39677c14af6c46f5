package com.lanladex.roof.client.serialization;

import java.lang.reflect.InvocationTargetException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.cert.CertificateException;

import app.sync.InvalidSignatureException;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Reads and writes the values of one type in the TLV encoding.
 */
public interface ITLVSerializer {

	Class<?> getType();

	Object read(ChannelBuffer buf) throws IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException, InvalidKeyException,
			NoSuchAlgorithmException, SignatureException, CertificateException,
			InvalidSignatureException;

	void write(ChannelBuffer buf, Object value) throws IllegalAccessException;
}
