package com.lanladex.roof.client.discovery;

import com.lanladex.roof.client.discovery.messages.AnnounceMessage;
import com.lanladex.roof.client.discovery.messages.BrowseMessage;
import com.lanladex.roof.client.discovery.messages.DiscoveryMessage;
import com.lanladex.roof.client.discovery.messages.InfoMessage;
import com.lanladex.roof.client.discovery.messages.LeaveMessage;
import com.lanladex.roof.client.serialization.TLVMessageSerializer;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

/**
 * Writes a DiscoveryMessage as one datagram: the 16-byte host id, the sequence number (short),
 * then each carried message under its tag.
 */
class DiscoveryEncoder extends OneToOneEncoder {

	static final TLVMessageSerializer MESSAGES = new TLVMessageSerializer();
	static {
		MESSAGES.addMessage(BrowseMessage.class);
		MESSAGES.addMessage(AnnounceMessage.class);
		MESSAGES.addMessage(LeaveMessage.class);
		MESSAGES.addMessage(InfoMessage.class);
	}

	@Override
	protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg) throws Exception {
		if (!(msg instanceof DiscoveryMessage)) {
			return msg;
		}
		DiscoveryMessage m = (DiscoveryMessage) msg;
		ChannelBuffer buf = ChannelBuffers.dynamicBuffer(channel.getConfig().getBufferFactory());
		buf.writeBytes(m.getHostId().getBytes());
		buf.writeShort(m.getSequenceNumber());
		for (Object part : m.getMessages()) {
			MESSAGES.write(buf, part);
		}
		return buf;
	}
}
