package app.sync;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

/**
 * Last encoder before the wire: an envelope leaves as the framed bytes the encoders above built in
 * its buffer. Anything else passes unchanged.
 */
public class ProtocolMessageEncoder extends OneToOneEncoder {

	@Override
	protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg) {
		if (msg instanceof MessageEnvelope) {
			return ((MessageEnvelope) msg).buffer;
		}
		return msg;
	}
}
