/*
 * Writes the first frame of a connection in the layout the initialization decoder reads:
 * signature, version byte, 2-byte total length, then the initialization fields. A raw buffer is
 * instead framed as an error reply under version 0. In both cases the encoder removes itself from
 * the pipeline after its one frame. Any other object is logged and passed on unchanged, and the
 * encoder stays in place.
 */
package app.sync;

import java.io.UnsupportedEncodingException;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitializationEncoder extends OneToOneEncoder {

	private static final Logger log = LoggerFactory
			.getLogger(InitializationEncoder.class);

	/**
	 * These fixed bytes begin every frame this encoder writes, and the decoder compares incoming
	 * bytes against this same array.
	 */
	public static final byte[] SIGNATURE = new byte[] { (byte) 0xf9, 0x57, 0x75, 0x61, 0x6c, 0x61};

	@Override
	protected Object encode(ChannelHandlerContext ctx, Channel channel, Object obj)
			throws UnsupportedEncodingException, ErrorReplyException
	{
		// initialization message
		if (obj instanceof ProtocolInitializationMessage)
		{
			ProtocolInitializationMessage initializationMessage = (ProtocolInitializationMessage) obj;
			if (log.isDebugEnabled())
				log.debug("encoding initialization message: " + initializationMessage);
			ChannelBuffer buffer = ChannelBuffers.dynamicBuffer();
			buffer.writeBytes(SIGNATURE);
			buffer.writeByte(1); // protocol version 1
			int lengthPosition = buffer.writerIndex();
			// The length is only known once all fields are written, so it is patched at the end
			// with readableBytes. That count starts at the signature, so the total includes the
			// signature and the header.
			buffer.writeShort(0); // will be filled at the end

			// write the session id length and the session id
			buffer.writeByte(initializationMessage.sessionId.length);
			buffer.writeBytes(initializationMessage.sessionId);

			// write client id
			buffer.writeInt(initializationMessage.clientId);

			// write node role identifier
			buffer.writeByte(initializationMessage.role.getId());

			// write network name length and name
			byte[] networkNameBytes = initializationMessage.networkName
					.getBytes("UTF-8");
			// Network names are capped below 128 bytes, so 127 bytes is accepted and 128 fails
			// with code 6.
			if (networkNameBytes.length >= 128)
			{
				throw new ErrorReplyException(6,
						"Network name is too long: "
								+ initializationMessage.networkName);
			}
			buffer.writeByte(networkNameBytes.length);
			buffer.writeBytes(networkNameBytes);

			// write flags
			buffer.writeByte(initializationMessage.flags);

			// write capabilities
			buffer.writeInt(initializationMessage.capabilities);

			// write build number
			buffer.writeInt(initializationMessage.buildNumber);

			// write the child key
			if (initializationMessage.childKey != null)
				buffer.writeBytes(initializationMessage.childKey.toBytes());
			else
				buffer.writeBytes(ChildKey.EMPTY.toBytes());

			// write language identifier length and the language id
			if (initializationMessage.language != null)
			{
				byte[] languageIdBytes = initializationMessage.language
						.getBytes("UTF-8");
				if (languageIdBytes.length >= 128)
				{
					throw new ErrorReplyException(6,
							"Language ID is too long: "
									+ initializationMessage.language);
				}
				buffer.writeByte(languageIdBytes.length);
				buffer.writeBytes(languageIdBytes);
			}
			else
			{
				// A null language becomes a zero length byte, which the decoder reads back as an
				// empty string.
				buffer.writeByte(0);
			}

			// write time
			buffer.writeLong(initializationMessage.time);

			// write time zone id length and the time zone id
			if (initializationMessage.timeZone != null)
			{
				byte[] timeZoneIdBytes = initializationMessage.timeZone
						.getID().getBytes("UTF-8");
				// The assert runs only when assertions are enabled; the check after it throws code
				// 6 either way.
				assert timeZoneIdBytes.length < 128;
				if (timeZoneIdBytes.length >= 128)
				{
					throw new ErrorReplyException(6,
							"Timezone ID is too long: "
									+ initializationMessage.timeZone.getID());
				}
				buffer.writeByte(timeZoneIdBytes.length);
				buffer.writeBytes(timeZoneIdBytes);
			}
			else
			{
				buffer.writeByte(0);
			}

			// fill in the total length of the message
			buffer.setShort(lengthPosition, buffer.readableBytes());

			if (log.isDebugEnabled())
				log.debug("encoded initialization message: "
						+ ChannelBuffers.hexDump(buffer));

			// remove ourselves from the channel pipeline
			ctx.getPipeline().remove(this);
			return buffer;
		}
		// error reply
		else if (obj instanceof ChannelBuffer)
		{
			log.debug("sending error reply");
			ChannelBuffer rawErrorReply = (ChannelBuffer) obj;
			ChannelBuffer errorReplyBuffer = ChannelBuffers
					.buffer(SIGNATURE.length + 1 + 2);
			errorReplyBuffer.writeBytes(SIGNATURE);
			// Version 0 tells the decoder to pass the rest to the protocol message decoder. The
			// length here counts only the raw reply bytes, not this 9-byte prefix of signature,
			// version and length.
			errorReplyBuffer.writeByte(0);
			errorReplyBuffer.writeShort(rawErrorReply.readableBytes());
			// Places the 9-byte prefix in front of the raw reply as one buffer to send.
			ChannelBuffer preparedBuffer = ChannelBuffers.wrappedBuffer(
					errorReplyBuffer, rawErrorReply);
			if (log.isDebugEnabled())
				log.debug("encoded error reply: "
						+ ChannelBuffers.hexDump(preparedBuffer));

			ctx.getPipeline().remove(this);
			return preparedBuffer;
		}
		else
			log.warn("sending unknown message: " + obj);

		// Reached only for objects that are neither an initialization message nor a buffer; they
		// go on unchanged.
		return obj;
	}

}
