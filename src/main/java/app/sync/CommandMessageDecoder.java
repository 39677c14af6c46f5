/*
 * Netty decoder stage that turns envelopes with a command protocol header into typed payloads. The
 * header's message type selects which class parses the envelope buffer, and the types that carry
 * objects use the codec taken from the provider once, at construction. The header's transaction id
 * becomes the envelope's request id. Any other message passes through unchanged.
 */
package app.sync;

import java.io.IOException;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneDecoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandMessageDecoder extends OneToOneDecoder
{
	private final MessageCodec serializer;

	private static final Logger log = LoggerFactory.getLogger(CommandMessageDecoder.class);

	public CommandMessageDecoder(CodecProvider serializerProvider)
	{
		this.serializer = serializerProvider.getCodec();
	}

	@Override
	protected Object decode(ChannelHandlerContext ctx, Channel channel, Object msg) throws ErrorReplyException
	{
		if (msg instanceof MessageEnvelope)
		{
			if (((MessageEnvelope)msg).header instanceof CommandProtocolHeader)
			{
				try
				{
					MessageEnvelope envelope = (MessageEnvelope)msg;
					CommandProtocolHeader header = (CommandProtocolHeader)envelope.header;
					if (log.isDebugEnabled())
						log.debug("decoding command message: " + header);

					// Types 1, 2 and 4 carry objects decoded with the codec, while 3, 6 and 7 are
					// parsed from the buffer alone; type 5 and any unlisted value fall to the
					// default.
					switch (header.messageType)
					{
						case 1:
							envelope.payload = CommandRequest.decode(envelope.buffer, this.serializer);
							break;
						case 2:
							envelope.payload = CommandResponse2.deserialize(envelope.buffer, this.serializer);
							break;
						case 3:
							envelope.payload = ErrorReply.decode(envelope.buffer);
							break;
						case 6:
							envelope.payload = CancelCommand.decode(envelope.buffer);
							break;
						case 7:
							envelope.payload = CancelCommandResponse.decode(envelope.buffer);
							break;
						case 4:
							envelope.payload = CommandStreamingParameter.deserialize(envelope.buffer, this.serializer);
							break;
						default:
							// An unrecognised type fails the decode with error code 20 instead of
							// passing the raw envelope on.
							throw new ErrorReplyException(20, "unknown command message type: " + header.messageType);
					}
					// This is set only after a payload has been decoded, so a failed decode leaves
					// the request id untouched.
					envelope.requestId = header.transactionId;
					if (log.isDebugEnabled())
					{
						log.debug("decoded command message: " + envelope.payload);
					}
					return envelope;
				}
				catch (IOException e)
				{
					log.error("decoding of message failed", e);
					// The failure is logged and then rethrown, so the pipeline still sees it.
					throw e;
				}
			}
		}

		return msg;
	}
}
