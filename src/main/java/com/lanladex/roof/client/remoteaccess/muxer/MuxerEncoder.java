package com.lanladex.roof.client.remoteaccess.muxer;

import com.lanladex.roof.client.remoteaccess.muxer.messages.DataMessage;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

/**
 * Writes a DataMessage as a frame: the slot byte, the payload length as an unsigned short, then
 * the payload.
 */
public class MuxerEncoder extends OneToOneEncoder {

	@Override
	protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg) {
		DataMessage m = (DataMessage) msg;
		ChannelBuffer header = ChannelBuffers.buffer(3);
		header.writeByte(m.getSlot());
		header.writeShort(m.getBuffer().readableBytes());
		return ChannelBuffers.wrappedBuffer(header, m.getBuffer());
	}
}
