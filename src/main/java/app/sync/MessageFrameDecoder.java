/*
 * Netty frame decoder that turns the inbound byte stream into MessageEnvelopes: HeaderDecoder
 * parses the header, then the body is sliced off.
 */
package app.sync;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

public class MessageFrameDecoder extends FrameDecoder {
	@Override
	public Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer)
			throws ErrorReplyException {
		MessageEnvelope result = new MessageEnvelope();

		ProtocolHeader header = HeaderDecoder.decodeHeader(buffer, result);
		// Returning null makes FrameDecoder wait for more bytes and call decode again.
		if (header == null) {
			return null;
		}

		result.protocolHeader = header;
		result.messageRaw = buffer.readSlice(header.messageSize);

		return result;
	}
}
