// Stand-in for org.msgpack.rpc.loop.netty.MessagePackStreamDecoder of msgpack-rpc (not served by any registry).
package org.msgpack.rpc.loop.netty;

import java.io.EOFException;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;
import org.msgpack.MessagePack;
import org.msgpack.unpacker.BufferUnpacker;

/**
 * Cuts the byte stream into msgpack Values, waiting for more bytes while a value is incomplete.
 */
public class MessagePackStreamDecoder extends FrameDecoder {

	private final MessagePack messagePack;

	public MessagePackStreamDecoder(MessagePack messagePack) {
		this.messagePack = messagePack;
	}

	@Override
	protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) throws Exception {
		int n = buffer.readableBytes();
		if (n == 0) {
			return null;
		}
		byte[] bytes = new byte[n];
		buffer.getBytes(buffer.readerIndex(), bytes);
		BufferUnpacker unpacker = messagePack.createBufferUnpacker(bytes);
		try {
			Object value = unpacker.readValue();
			buffer.skipBytes(unpacker.getReadByteCount());
			return value;
		} catch (EOFException e) {
			return null;
		}
	}
}
