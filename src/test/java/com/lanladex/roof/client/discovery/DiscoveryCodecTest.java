package com.lanladex.roof.client.discovery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.client.discovery.messages.AnnounceMessage;
import com.lanladex.roof.client.discovery.messages.BrowseMessage;
import com.lanladex.roof.client.discovery.messages.DeviceInfo;
import com.lanladex.roof.client.discovery.messages.DiscoveryMessage;
import com.lanladex.roof.client.discovery.messages.HostId;
import com.lanladex.roof.client.discovery.messages.InfoMessage;

import java.nio.ByteOrder;

import app.sync.DeviceType;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.HeapChannelBufferFactory;
import org.jboss.netty.handler.codec.embedder.DecoderEmbedder;
import org.jboss.netty.handler.codec.embedder.EncoderEmbedder;
import org.junit.jupiter.api.Test;

/**
 * An announce as the handler sends it comes out of the datagram codec with the same host, sequence
 * number, messages and device infos, in the byte order the discovery channels use.
 */
class DiscoveryCodecTest {

	@Test
	void announceSurvivesTheWire() {
		DeviceId own = new DeviceId(0, 0x0a1b2c3d4e5fL, 0);
		DeviceId nas = new DeviceId(7, 8, 9);
		DiscoveryMessage sent = new DiscoveryMessage(new HostId(own), (short) 513);
		sent.addMessage(new BrowseMessage());
		sent.addMessage(new AnnounceMessage());
		sent.addMessage(new InfoMessage(new DeviceInfo[] {
				new DeviceInfo(DeviceType.PC, "desk", own), new DeviceInfo(DeviceType.NAS, "cellar nas", nas) }));

		EncoderEmbedder<ChannelBuffer> encoder = new EncoderEmbedder<ChannelBuffer>(new DiscoveryEncoder());
		encoder.getPipeline().getChannel().getConfig()
				.setBufferFactory(new HeapChannelBufferFactory(ByteOrder.LITTLE_ENDIAN));
		encoder.offer(sent);
		ChannelBuffer datagram = encoder.poll();

		DecoderEmbedder<DiscoveryMessage> decoder = new DecoderEmbedder<DiscoveryMessage>(new DiscoveryDecoder());
		decoder.offer(datagram);
		DiscoveryMessage got = decoder.poll();

		assertEquals(new HostId(own), got.getHostId());
		assertEquals(own, got.getHostId().toDeviceId());
		assertEquals(513, got.getSequenceNumber());
		assertEquals(3, got.getMessages().size());
		assertTrue(got.getMessages().get(0) instanceof BrowseMessage);
		assertTrue(got.getMessages().get(1) instanceof AnnounceMessage);
		DeviceInfo[] infos = ((InfoMessage) got.getMessages().get(2)).getDeviceInfos();
		assertEquals(2, infos.length);
		assertEquals("cellar nas", infos[1].getName());
		assertEquals(DeviceType.NAS, infos[1].getDeviceType());
		assertEquals(nas, infos[1].getDeviceId());
		assertEquals(own, infos[0].getDeviceId());
	}
}
