package com.lanladex.roof.client.remoteaccess;

import com.lanladex.roof.client.serialization.TLVMessageSerializer;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.CorruptedFrameException;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

/**
 * Reads the frames MarkerLenTLVEncoder writes, each into its TLV message.
 */
public class MarkerLenTLVDecoder extends FrameDecoder {
	private final byte marker;
	private final TLVMessageSerializer serializer;
	private final int lengthAdjustment;

	public MarkerLenTLVDecoder(byte marker, TLVMessageSerializer serializer, int lengthAdjustment) {
		this.marker = marker;
		this.serializer = serializer;
		this.lengthAdjustment = lengthAdjustment;
	}

	@Override
	protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) throws Exception {
		if (buffer.readableBytes() < 3) {
			return null;
		}
		int start = buffer.readerIndex();
		byte found = buffer.getByte(start);
		if (found != marker) {
			throw new CorruptedFrameException("expected marker " + marker + " but got " + found);
		}
		int length = buffer.getUnsignedShort(start + 1) + lengthAdjustment;
		if (buffer.readableBytes() < 3 + length) {
			return null;
		}
		buffer.skipBytes(3);
		return serializer.read(buffer.readSlice(length));
	}
}
