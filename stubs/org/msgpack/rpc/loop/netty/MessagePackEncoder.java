// Stand-in for org.msgpack.rpc.loop.netty.MessagePackEncoder of msgpack-rpc (not served by any registry).
package org.msgpack.rpc.loop.netty;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;
import org.msgpack.MessagePack;
import org.msgpack.type.Value;

/**
 * Writes packed messages (byte arrays) as they are and msgpack Values packed.
 */
public class MessagePackEncoder extends OneToOneEncoder {

	private final MessagePack messagePack;

	public MessagePackEncoder(MessagePack messagePack) {
		this.messagePack = messagePack;
	}

	@Override
	protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg) throws Exception {
		if (msg instanceof byte[]) {
			return ChannelBuffers.wrappedBuffer((byte[]) msg);
		}
		if (msg instanceof Value) {
			return ChannelBuffers.wrappedBuffer(messagePack.write((Value) msg));
		}
		return msg;
	}
}
