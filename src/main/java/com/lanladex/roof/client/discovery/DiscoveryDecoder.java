package com.lanladex.roof.client.discovery;

import com.lanladex.roof.client.discovery.messages.DiscoveryMessage;
import com.lanladex.roof.client.discovery.messages.HostId;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneDecoder;

/**
 * Reads the datagrams DiscoveryEncoder writes back into DiscoveryMessages.
 */
class DiscoveryDecoder extends OneToOneDecoder {

	@Override
	protected Object decode(ChannelHandlerContext ctx, Channel channel, Object msg) throws Exception {
		if (!(msg instanceof ChannelBuffer)) {
			return msg;
		}
		ChannelBuffer buf = (ChannelBuffer) msg;
		byte[] hostId = new byte[HostId.LENGTH];
		buf.readBytes(hostId);
		DiscoveryMessage m = new DiscoveryMessage(hostId, buf.readShort());
		while (DiscoveryEncoder.MESSAGES.hasMessages(buf)) {
			m.addMessage(DiscoveryEncoder.MESSAGES.read(buf));
		}
		return m;
	}
}
