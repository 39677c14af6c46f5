/*
 * Netty decoder stage for signature-wrapped envelopes. It splits the buffer into the signed bytes
 * and the signature block, then reads each signature and verifies it against the signed bytes.
 * After that it narrows the envelope buffer to the signed part and decodes the inner header from
 * it, so later stages see the unwrapped message.
 */
package app.sync;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneDecoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SignatureDecoder extends OneToOneDecoder
{
	private static final Logger log = LoggerFactory.getLogger(SignatureDecoder.class);

	private final PayloadVerifier verifier;

	public SignatureDecoder(PayloadVerifier verifier)
	{
		super();
		this.verifier = verifier;
	}

	@Override
	protected Object decode(ChannelHandlerContext ctx, Channel channel, Object msg)
			throws InvalidSignatureException, AuthException, ErrorReplyException
	{
		if (msg instanceof MessageEnvelope && ((MessageEnvelope)msg).header instanceof SignatureHeader)
		{
			MessageEnvelope envelope = (MessageEnvelope)msg;
			SignatureHeader header = (SignatureHeader)envelope.header;
			if (log.isDebugEnabled())
				log.debug("decoding signature: " + header); //$NON-NLS-1$
			attachSignatures(envelope, header);
			// This runs after attachSignatures has replaced the buffer with the signed slice, so
			// the inner header is read from the start of the signed bytes.
			envelope.header = HeaderDecoder.decodeHeader(envelope.buffer, envelope);
			return envelope;
		}

		return msg;
	}

	private void attachSignatures(MessageEnvelope message, SignatureHeader header) throws InvalidSignatureException,
			AuthException
	{
		// readSlice advances the reader index, so the signed bytes must be sliced before the
		// signature block that follows them.
		ChannelBuffer buffer = message.buffer.readSlice(header.signedMessageSize);
		
		ChannelBuffer sigBuffer = message.buffer.readSlice(header.signatureSize);
		message.signatures = new Signature2[header.signatureCount];
		
		// copy out the signed bytes
		byte[] data = new byte[buffer.readableBytes()];
		// getBytes at the reader index leaves the slice unread, so the slice can still serve as
		// the envelope buffer afterwards.
		buffer.getBytes(buffer.readerIndex(), data);

		for (int i = 0; i < header.signatureCount; i++)
		{
			message.signatures[i] = Signature2.read(sigBuffer);
			// Each signature is read in turn from the signature block and checked against the
			// whole signed byte range, and the verifier's result is kept as that signature's
			// signingKey.
			message.signatures[i].signingKey = this.verifier.verify(data, message.signatures[i]);
		}
		message.buffer = buffer;
	}
}
