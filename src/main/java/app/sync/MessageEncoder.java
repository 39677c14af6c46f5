/*
 * Outbound Netty encoder that sends a MessageEnvelope as its messageRaw buffer without copying it,
 * and passes any other object through unchanged.
 */
package app.sync;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

public class MessageEncoder extends OneToOneEncoder {
	@Override
	protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg) { // no
																						// buffer
																						// copy
		if (msg instanceof MessageEnvelope) {
			return ((MessageEnvelope) msg).messageRaw;
		} else {
			return msg;
		}
	}
}
