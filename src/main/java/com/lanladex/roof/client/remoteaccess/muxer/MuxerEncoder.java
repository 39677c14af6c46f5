package com.lanladex.roof.client.remoteaccess.muxer;

import com.lanladex.roof.client.remoteaccess.muxer.messages.DataMessage;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

/**
 * Writes a DataMessage as a frame: the slot byte, the payload length as an unsigned short, the
 * payload, then zeros up to a whole cipher block. The tunnel's cipher gives out whole blocks only,
 * so an unpadded frame's tail would wait for the next frame.
 */
public class MuxerEncoder extends OneToOneEncoder {
	static final int BLOCK = 16;

	@Override
	protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg) {
		DataMessage m = (DataMessage) msg;
		int length = m.getBuffer().readableBytes();
		ChannelBuffer header = ChannelBuffers.buffer(3);
		header.writeByte(m.getSlot());
		header.writeShort(length);
		return ChannelBuffers.wrappedBuffer(header, m.getBuffer(),
				ChannelBuffers.wrappedBuffer(new byte[padding(length)]));
	}

	/** The zeros after a payload of the given length. */
	static int padding(int length) {
		return (BLOCK - (3 + length) % BLOCK) % BLOCK;
	}
}
