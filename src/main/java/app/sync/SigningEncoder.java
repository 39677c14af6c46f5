/*
 * Netty encoder step that signs outgoing MessageEnvelopes that have a signer: one or two
 * signatures over the current content are appended and a SignatureHeader describing the sizes goes
 * to HeaderEncoder with the result. Every other message passes through unchanged.
 */
package app.sync;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Appends the signatures of a message to its content and prefixes it with a signature header.
 */
public class SigningEncoder extends OneToOneEncoder {

	private static final Logger log = LoggerFactory.getLogger(SigningEncoder.class);

	@Override
	protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg) throws ErrorReplyException {
		if (msg instanceof MessageEnvelope) {
			MessageEnvelope envelope = (MessageEnvelope) msg;
			if (envelope.signer != null) {
				SignatureHeader header = new SignatureHeader();
				addSignatures(envelope, header);
				// addSignatures must run first: it fills the header fields and replaces
				// envelope.buffer with content plus signatures.
				envelope.buffer = HeaderEncoder.encodeHeader(header, envelope.buffer, envelope);
			}
		}
		return msg;
	}

	private void addSignatures(MessageEnvelope envelope, SignatureHeader header) {
		// Measured before any signature is appended, so it counts only the content bytes.
		header.signedMessageSize = envelope.buffer.readableBytes();
		if (log.isDebugEnabled()) {
			log.debug("signing message of size " + header.signedMessageSize);
		}
		if (envelope.secondSigner != null) {
			header.signatureCount = 2;
		} else {
			header.signatureCount = 1;
		}
		envelope.signatures = new Signature2[header.signatureCount];
		byte[] dataToSign = new byte[header.signedMessageSize];
		int index = envelope.buffer.readerIndex();
		// getBytes reads at an absolute index and leaves the reader index alone, so the whole
		// content is still readable when wrapped below; both signers sign these same bytes.
		envelope.buffer.getBytes(index, dataToSign);
		envelope.signatures[0] = envelope.signer.sign(dataToSign);
		ChannelBuffer sig1Data = envelope.signatures[0].toBuffer();
		if (envelope.secondSigner != null) {
			envelope.signatures[1] = envelope.secondSigner.sign(dataToSign);
			ChannelBuffer sig2Data = envelope.signatures[1].toBuffer();
			envelope.buffer = ChannelBuffers.wrappedBuffer(envelope.buffer, sig1Data, sig2Data);
			// Example: 100 content bytes and two 64-byte signatures give signedMessageSize 100,
			// signatureCount 2 and signatureSize 128.
			header.signatureSize = sig1Data.readableBytes() + sig2Data.readableBytes();
		} else {
			envelope.buffer = ChannelBuffers.wrappedBuffer(envelope.buffer, sig1Data);
			header.signatureSize = sig1Data.readableBytes();
		}
	}
}
