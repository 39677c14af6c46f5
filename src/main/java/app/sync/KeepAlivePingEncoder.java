/*
 * Netty encoder stage for envelopes that carry a keep-alive ping. The ping is encoded into the
 * envelope buffer, and then HeaderEncoder takes that buffer with a fresh protocol-4 header and
 * returns the buffer that replaces it. Every other message passes through untouched.
 */
package app.sync;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeepAlivePingEncoder extends OneToOneEncoder
{
	private static final Logger log = LoggerFactory.getLogger(KeepAlivePingEncoder.class);

	@Override
	protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg) throws ErrorReplyException
	{
		if ((msg instanceof MessageEnvelope) && (((MessageEnvelope)msg).keepAlivePing != null))
		{

			KeepAlivePing keepAlivePing = new KeepAlivePing();

			MessageEnvelope envelope = (MessageEnvelope)msg;

			if (log.isDebugEnabled())
				log.debug("encoding keep-alive ping: " + envelope.keepAlivePing); //$NON-NLS-1$

			envelope.buffer = envelope.keepAlivePing.encode();

			// HeaderEncoder receives the body that was just encoded, so the body must be written
			// into envelope.buffer first.
			envelope.buffer = HeaderEncoder.encodeHeader(keepAlivePing, envelope.buffer, envelope);
		}
		return msg;
	}
}
