package com.lanladex.roof.client.remoteaccess.muxer;

import com.lanladex.roof.client.remoteaccess.muxer.messages.AdminMessage;
import com.lanladex.roof.client.remoteaccess.muxer.messages.DataMessage;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

/**
 * Reads the frames MuxerEncoder writes, each into a DataMessage for its slot; a slot-0 payload is
 * read into its control message.
 */
public class MuxerDecoder extends FrameDecoder {

	@Override
	protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) {
		if (buffer.readableBytes() < 3) {
			return null;
		}
		int start = buffer.readerIndex();
		int length = buffer.getUnsignedShort(start + 1);
		int padding = MuxerEncoder.padding(length);
		if (buffer.readableBytes() < 3 + length + padding) {
			return null;
		}
		byte slot = buffer.readByte();
		buffer.skipBytes(2);
		ChannelBuffer payload = buffer.readBytes(length);
		buffer.skipBytes(padding);
		return new DataMessage(slot, slot == 0 ? AdminMessage.read(payload) : payload);
	}
}
