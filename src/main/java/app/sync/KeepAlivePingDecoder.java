/*
 * Netty decoder stage for keep-alive envelopes. It parses the ping body from the envelope buffer
 * using the header's message size, and copies a debug id from the optional headers onto the
 * envelope. Every message, decoded or not, is returned as the same object.
 */
package app.sync;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneDecoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeepAlivePingDecoder extends OneToOneDecoder
{
	private static final Logger log = LoggerFactory.getLogger(KeepAlivePingDecoder.class);

	@Override
	protected Object decode(ChannelHandlerContext ctx, Channel channel, Object msg)
	{
		if (msg instanceof MessageEnvelope)
		{
			if (((MessageEnvelope)msg).header instanceof KeepAlivePing)
			{
				KeepAlivePing keepAlivePing = (KeepAlivePing)((MessageEnvelope)msg).header;
				MessageEnvelope envelope = (MessageEnvelope)msg;
				if (log.isDebugEnabled())
					log.debug("decoding keep-alive ping: " + keepAlivePing); //$NON-NLS-1$

				// The header's message size bounds how much of the buffer PingReader reads.
				envelope.keepAlivePing = PingReader.read(envelope.buffer, keepAlivePing.messageSize);

				// If several debug-id headers are present, the last one in the list wins.
				for (OptionalHeader header : keepAlivePing.optionalHeaders)
				{
					if (header instanceof DebugIdHeader)
					{
						envelope.debugId = ((DebugIdHeader)header).debugId;
					}
				}

				return msg;
			}
		}
		return msg;
	}
}
