package com.lanladex.roof.client.remoteaccess;

import com.lanladex.roof.client.serialization.TLVMessageSerializer;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

/**
 * Writes each message as a frame: the marker byte, the length as an unsigned short, then the TLV
 * message. The length counts the message plus -lengthAdjustment bytes (-1: the marker too).
 */
public class MarkerLenTLVEncoder extends OneToOneEncoder {
	private final byte marker;
	private final TLVMessageSerializer serializer;
	private final int lengthAdjustment;

	public MarkerLenTLVEncoder(byte marker, TLVMessageSerializer serializer, int lengthAdjustment) {
		this.marker = marker;
		this.serializer = serializer;
		this.lengthAdjustment = lengthAdjustment;
	}

	@Override
	protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg) throws Exception {
		ChannelBuffer body = ChannelBuffers.dynamicBuffer();
		serializer.write(body, msg);
		ChannelBuffer frame = ChannelBuffers.buffer(3 + body.readableBytes());
		frame.writeByte(marker);
		frame.writeShort(body.readableBytes() - lengthAdjustment);
		frame.writeBytes(body);
		return frame;
	}
}
