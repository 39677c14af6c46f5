package app.sync;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

/**
 * Cuts the byte stream into frames of one header and its message. Each frame leaves as a
 * {@link MessageEnvelope} holding the decoded header and a copy of the message bytes; a header
 * nested in those bytes is decoded by the next handler in line.
 */
public class ProtocolMessageDecoder extends FrameDecoder {

	@Override
	protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) throws ErrorReplyException {
		if (!buffer.readable()) {
			return null;
		}
		MessageEnvelope envelope = new MessageEnvelope();
		ProtocolHeader header = HeaderDecoder.decodeHeader(buffer, envelope);
		if (header == null) {
			// incomplete, nothing was consumed
			return null;
		}
		envelope.header = header;
		// copied, as the cumulation buffer is reused for the following bytes
		envelope.buffer = buffer.readBytes(header.messageSize);
		return envelope;
	}
}
