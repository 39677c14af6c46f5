package com.lanladex.roof.client.remoteaccess.muxer;

import com.lanladex.roof.client.remoteaccess.muxer.messages.DataMessage;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

/**
 * Reads the frames MuxerEncoder writes, each into a DataMessage for its slot.
 */
public class MuxerDecoder extends FrameDecoder {

	@Override
	protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) {
		if (buffer.readableBytes() < 3) {
			return null;
		}
		int start = buffer.readerIndex();
		int length = buffer.getUnsignedShort(start + 1);
		if (buffer.readableBytes() < 3 + length) {
			return null;
		}
		byte slot = buffer.readByte();
		buffer.skipBytes(2);
		return new DataMessage(slot, buffer.readBytes(length));
	}
}
