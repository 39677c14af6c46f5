package app.sync;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Protocol header of a signed message.
 */
public class SignatureHeader extends ProtocolHeader {

	// Protocol id is 3 for signed protocol messages.
	public SignatureHeader() {
		super();
		protocolId = 3;
	}

	/**
	 * Decode the given buffer.
	 * 
	 * @param buffer ChannelBuffer
	 * @throws ErrorReplyException : on decode error
	 */
	public SignatureHeader(ChannelBuffer buffer) throws ErrorReplyException {
		// The base header is read first. The three fields follow as int, byte, int, the same order
		// in which encode writes them.
		super(buffer);
		this.signedMessageSize = buffer.readInt();
		this.signatureCount = buffer.readByte();
		this.signatureSize = buffer.readInt();
		// The base message size must equal the signed content plus all signatures. This is checked
		// only when assertions are enabled.
		assert messageSize == signedMessageSize + signatureSize;
	}

	// Length of the signed protocol message in bytes
	public int signedMessageSize;

	// Number of signatures in the message
	public byte signatureCount;

	// Length of the signatures in the message
	public int signatureSize;

	/** Standard serialization. */
	@Override
	public ChannelBuffer encode() throws ErrorReplyException {
		// The field order here must match the decoding constructor.
		ChannelBuffer result = super.encode();
		result.writeInt(this.signedMessageSize);
		result.writeByte(this.signatureCount);
		result.writeInt(this.signatureSize);
		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("SignatureProtocolHeader [signedMessageSize=");
		sb.append(signedMessageSize);
		sb.append(", numberOfSignatures=");
		sb.append(signatureCount);
		sb.append(", signatureSize=");
		sb.append(signatureSize);
		sb.append(", ");
		sb.append(super.toString());
		sb.append("]");
		return sb.toString();
	}
}
