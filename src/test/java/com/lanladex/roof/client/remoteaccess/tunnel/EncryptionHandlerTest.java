package com.lanladex.roof.client.remoteaccess.tunnel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;

import javax.crypto.Cipher;

import app.sync.AuthException;
import app.sync.DataBlock;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.embedder.CodecEmbedderException;
import org.jboss.netty.handler.codec.embedder.DecoderEmbedder;
import org.jboss.netty.handler.codec.embedder.EncoderEmbedder;
import org.junit.jupiter.api.Test;

class EncryptionHandlerTest {

	/** Writes cut at odd sizes come back whole once the stream is read, cut elsewhere, by a peer with the same key. */
	@Test
	void streamRoundTrip() throws Exception {
		byte[] keyc = "session key from the hello reply".getBytes("UTF-8");
		EncryptionHandler sender = new EncryptionHandler();
		sender.init(keyc);
		EncryptionHandler receiver = new EncryptionHandler();
		receiver.init(keyc);
		EncoderEmbedder<ChannelBuffer> out = new EncoderEmbedder<ChannelBuffer>(sender);
		DecoderEmbedder<ChannelBuffer> in = new DecoderEmbedder<ChannelBuffer>(receiver);

		byte[] plain = new byte[160];
		for (int i = 0; i < plain.length; i++) {
			plain[i] = (byte) (i * 7);
		}
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		for (int[] cut : new int[][] { { 0, 5 }, { 5, 40 }, { 40, 160 } }) {
			out.offer(ChannelBuffers.wrappedBuffer(Arrays.copyOfRange(plain, cut[0], cut[1])));
			ChannelBuffer b;
			while ((b = out.poll()) != null) {
				byte[] bytes = new byte[b.readableBytes()];
				b.readBytes(bytes);
				wire.write(bytes);
			}
		}
		byte[] cipher = wire.toByteArray();
		assertFalse(Arrays.equals(plain, cipher));

		ByteArrayOutputStream back = new ByteArrayOutputStream();
		for (int[] cut : new int[][] { { 0, 17 }, { 17, 100 }, { 100, cipher.length } }) {
			in.offer(ChannelBuffers.wrappedBuffer(Arrays.copyOfRange(cipher, cut[0], cut[1])));
			ChannelBuffer b;
			while ((b = in.poll()) != null) {
				byte[] bytes = new byte[b.readableBytes()];
				b.readBytes(bytes);
				back.write(bytes);
			}
		}
		assertArrayEquals(plain, back.toByteArray());
	}

	/** A hello reply whose session key was altered on the way is refused before any key is set. */
	@Test
	void tamperedHelloReplyIsRefused() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair keys = generator.generateKeyPair();
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.ENCRYPT_MODE, keys.getPublic());
		byte[] keyc = rsa.doFinal("session key from the hello reply".getBytes("UTF-8"));
		keyc[keyc.length / 2] ^= 0x5a;
		SecureTunnelHelloReply reply = new SecureTunnelHelloReply();
		Field field = SecureTunnelHelloReply.class.getDeclaredField("keyc");
		field.setAccessible(true);
		field.set(reply, keyc);
		DecoderEmbedder<Object> in = new DecoderEmbedder<Object>(
				new SecureTunnelInitiator(null, new DataBlock(keys.getPrivate().getEncoded())));

		CodecEmbedderException e = assertThrows(CodecEmbedderException.class, () -> in.offer(reply));
		assertTrue(e.getCause() instanceof AuthException, String.valueOf(e.getCause()));
	}
}
