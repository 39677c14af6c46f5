/*
 * Parses the first frame on a connection: a fixed signature, a version byte and a 2-byte total
 * length, followed for version 1 by the initialization fields. Returning null makes the frame
 * decoder wait for more bytes. Every field is read with absolute gets, so the reader index stays
 * put until the whole frame is parsed. Version 0 frames are handed to the protocol message decoder
 * instead. After one frame the decoder removes itself from the pipeline, so later bytes go to the
 * handlers behind it.
 */
package app.sync;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.TimeZone;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitializationDecoder extends FrameDecoder {

	private static final Logger log = LoggerFactory
			.getLogger(InitializationDecoder.class);

	/* (non-Javadoc)
	 * @see org.jboss.netty.handler.codec.frame.FrameDecoder#decode(org.jboss.netty.channel.ChannelHandlerContext, org.jboss.netty.channel.Channel, org.jboss.netty.buffer.ChannelBuffer)
	 */
	@Override
	protected Object decode(ChannelHandlerContext ctx, Channel channel,
			ChannelBuffer buffer) throws UnsupportedEncodingException,
			ErrorReplyException
	{
		// verify the signature
		int readable = buffer.readableBytes();
		int sigLen = InitializationEncoder.SIGNATURE.length;
		// The signature is checked as soon as its bytes are present, before the rest of the header
		// arrives, so a wrong peer is rejected early.
		if (readable < sigLen)
			return null;

		byte[] signature = new byte[sigLen];
		int startPosition = buffer.readerIndex();
		buffer.getBytes(startPosition, signature);
		// A mismatch closes the channel and fails with code 1; the version and length errors below
		// throw without closing.
		if (!Arrays.equals(InitializationEncoder.SIGNATURE, signature))
		{
			log.warn("wrong signature received from "
					+ channel.getRemoteAddress() + ": "
					+ Arrays.toString(signature));
			channel.close();
			throw new ErrorReplyException(1, "wrong signature received");
		}

		// we couldn't read the protocol version and the message length
		if (readable < sigLen + 3)
			return null;

		// check protocol version
		int startOfVersion = startPosition + sigLen;
		byte version = buffer.getByte(startOfVersion);
		boolean isLegacyVersion0 = (version == 0);
		// Only versions 0 and 1 are accepted; any other value fails with code 2.
		if (version != 1 && !isLegacyVersion0)
		{
			log.warn("unknown protocol version received from "
					+ channel.getRemoteAddress() + ": " + version);
			throw new ErrorReplyException(2,
					"unknown protocol version received: " + version);
		}

		// check message length
		int lengthOffset = startOfVersion + 1;
		// The length counts the whole frame from the first signature byte, as the encoder fills it
		// in, so it is compared directly with the readable bytes. Version 0 frames skip the
		// minimum-length check.
		int lengthOfMessage = buffer.getUnsignedShort(lengthOffset);
		if (lengthOfMessage < 41 && !isLegacyVersion0)
		{
			log.warn("message length received from "
					+ channel.getRemoteAddress() + " is too short: "
					+ lengthOfMessage);
			throw new ErrorReplyException(5,
					"received message length is too short: " + lengthOfMessage);
		}

		// we couldn't read the rest of the message
		if (readable < lengthOfMessage)
			return null;

		// With the reader at 0 and the 6-byte signature, the version sits at 6, the length at 7
		// and 8, and the message fields start at 9.
		int messageOffset = lengthOffset + 2;

		// protocol version 0: hand the rest of the buffer over to the
		// ProtocolMessageDecoder.
		if (isLegacyVersion0)
		{
			buffer.skipBytes(messageOffset);
			Object message = new ProtocolMessageDecoder().decode(ctx, channel,
					buffer);
			ctx.getPipeline().remove(this);
			return message;
		}

		try
		{
			// read the session id length identifier and the session id
			short sessionIdLength = buffer.getUnsignedByte(messageOffset);
			// Each variable-length field is an unsigned one-byte length followed by its bytes, so
			// each can be 0 to 255 bytes. For example, with a 16-byte session id starting at 10,
			// the client id is read at 26 and the role at 30.
			messageOffset++;
			ProtocolInitializationMessage protocolInitializationMessage = new ProtocolInitializationMessage();
			protocolInitializationMessage.sessionId = new byte[sessionIdLength];
			buffer.getBytes(messageOffset, protocolInitializationMessage.sessionId);
			messageOffset += sessionIdLength;

			// client id
			protocolInitializationMessage.clientId = buffer
					.getInt(messageOffset);
			messageOffset += 4;

			// node role identifier
			byte rawNodeRole = buffer.getByte(messageOffset);
			protocolInitializationMessage.role = NodeRole.fromId(rawNodeRole);
			messageOffset += 1;

			// network name length identifier
			short networkNameLength = buffer.getUnsignedByte(messageOffset);
			messageOffset += 1;

			// network name
			byte[] networkNameBytes = new byte[networkNameLength];
			buffer.getBytes(messageOffset, networkNameBytes);
			protocolInitializationMessage.networkName = new String(
					networkNameBytes, "UTF-8");
			messageOffset += networkNameLength;

			// flags
			protocolInitializationMessage.flags = buffer
					.getByte(messageOffset);
			messageOffset += 1;

			// capabilities
			protocolInitializationMessage.capabilities = buffer
					.getInt(messageOffset);
			messageOffset += 4;

			// build number
			protocolInitializationMessage.buildNumber = buffer
					.getInt(messageOffset);
			messageOffset += 4;

			// child key (9 bytes)
			ByteBuffer childKey = ByteBuffer.allocate(9);
			buffer.getBytes(messageOffset, childKey);
			// Flipping turns the filled buffer around so that ChildKey.fromBuffer reads the nine
			// bytes from the start.
			childKey.flip();
			protocolInitializationMessage.childKey = ChildKey
					.fromBuffer(childKey);
			messageOffset += 9;

			// language identifier length identifier
			short languageIdLength = buffer.getUnsignedByte(messageOffset);
			messageOffset += 1;

			// language identifier
			byte[] languageIdBytes = new byte[languageIdLength];
			buffer.getBytes(messageOffset, languageIdBytes);
			protocolInitializationMessage.language = new String(languageIdBytes,
					"UTF-8");
			messageOffset += languageIdLength;

			// time
			protocolInitializationMessage.time = buffer.getLong(messageOffset);
			messageOffset += 8;

			// timezone id length identifier
			short tzIdLength = buffer.getUnsignedByte(messageOffset);
			messageOffset += 1;

			// timezone id
			byte[] tzIdBytes = new byte[tzIdLength];
			buffer.getBytes(messageOffset, tzIdBytes);
			String timeZoneId = new String(tzIdBytes, "UTF-8");
			// TimeZone.getTimeZone falls back to GMT for an ID it does not know, so an unknown
			// zone does not fail the parse.
			protocolInitializationMessage.timeZone = TimeZone
					.getTimeZone(timeZoneId);
			messageOffset += tzIdLength;

			// Logs when the parsed size differs from the declared length, and parsing still goes
			// on. The reader then moves to whichever end is further, the parsed end or the
			// declared end, so a longer declared length skips its unread tail.
			if (messageOffset - startPosition != lengthOfMessage)
				log
						.warn("initialization message received from "
								+ channel.getRemoteAddress()
								+ " is longer than expected: "
								+ ChannelBuffers.hexDump(buffer));

			// skip what's left of the message
			buffer.readerIndex(Math.max(messageOffset, startPosition
					+ lengthOfMessage));

			// remove ourselves from the pipeline and return the message
			ctx.getPipeline().remove(this);
			return protocolInitializationMessage;
		} catch (IndexOutOfBoundsException e)
		{
			// Reads that run past the available bytes land here; the frame is treated as
			// incomplete, the channel is closed and code 5 is raised.
			log.warn("initialization message received from "
					+ channel.getRemoteAddress() + " is incomplete: "
					+ ChannelBuffers.hexDump(buffer), e);
			channel.close();
			throw new ErrorReplyException(5,
					"received initialization message is incomplete");
		}
	}

}
