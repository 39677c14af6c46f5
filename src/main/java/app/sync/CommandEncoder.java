package app.sync;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serializes the command request or cancel in an envelope's body (each writes itself with the
 * namespace's codec) and frames it with a command protocol header (message type 1 request, 6
 * cancel) carrying the envelope's message id. The counterpart of {@link CommandMessageDecoder}.
 */
public class CommandEncoder extends OneToOneEncoder {

	private static final Logger log = LoggerFactory.getLogger(CommandEncoder.class);

	private final MessageCodec serializer;

	public CommandEncoder(CodecProvider serializerProvider) {
		this.serializer = serializerProvider.getCodec();
	}

	@Override
	protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg) throws ErrorReplyException {
		if (msg instanceof MessageEnvelope) {
			MessageEnvelope envelope = (MessageEnvelope) msg;
			CommandProtocolHeader header;
			if (envelope.body instanceof CommandRequest) {
				header = new CommandProtocolHeader();
				header.messageType = 1;
			} else if (envelope.body instanceof CancelCommand) {
				header = new CommandProtocolHeader();
				header.messageType = 6;
			} else {
				return msg;
			}
			header.transactionId = envelope.messageId;
			ChannelBuffer payload = envelope.body.serialize(serializer);
			if (log.isDebugEnabled())
				log.debug("encoding command message " + envelope.messageId + ": " + envelope.body);
			envelope.buffer = HeaderEncoder.encodeHeader(header, payload, envelope);
		}
		return msg;
	}
}
