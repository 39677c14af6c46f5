package com.lanladex.roof.client.remoteaccess.tunnel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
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
}
