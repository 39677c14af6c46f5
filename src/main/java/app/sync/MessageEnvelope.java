/*
 * Mutable holder for one protocol message as it moves through the pipeline. It carries routing
 * data such as addresses, the reply chain and a partitioning key, plus signers and signatures, the
 * transaction id, the message or keep-alive ping, and the header and raw buffer.
 * MessageFrameDecoder fills protocolHeader and messageRaw, and MessageEncoder writes messageRaw
 * out. All fields are public and set directly by callers.
 */
package app.sync;

import java.util.Arrays;
import java.util.List;

import org.jboss.netty.buffer.ChannelBuffer;

public class MessageEnvelope {
	public boolean moreMessagesExpected;
	public boolean isReadOnlyRequest;
	public int virtualConnectionId;
	public int debugId;
	public byte serverType;
	public Address2 destinationAddress;
	public List<Address2> replyAddressChain;
	public Integer partitioningKey;
	public PayloadParser signer;
	public PayloadParser secondarySigner;
	public Signature2[] signatures;

	public int transactionId;
	public MessageSerializer message;
	public PingReader keepAlivePing;

	public ProtocolHeader protocolHeader;
	public ChannelBuffer messageRaw;

	public ProtocolHeader header;
	public ChannelBuffer buffer;
	public boolean moreMessages;
	public boolean readOnly;
	public int address;
	public Address2 destination;
	public List<Address2> replyChain;
	public PayloadParser secondSigner;
	public int messageId;
	public int requestId;
	public int flags;
	public MessageSerializer body;
	public MessageSerializer payload;

	/**
	 * Lists the fields from moreMessagesExpected through messageRaw, except secondarySigner, under
	 * the label MessageContainer; fields declared after messageRaw are not printed.
	 * Arrays.toString prints null for a null signatures array.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("MessageContainer [moreMessagesExpected=");
		builder.append(moreMessagesExpected);
		builder.append(", isReadOnlyRequest=");
		builder.append(isReadOnlyRequest);
		builder.append(", virtualConnectionId=");
		builder.append(virtualConnectionId);
		builder.append(", debugId=");
		builder.append(debugId);
		builder.append(", serverType=");
		builder.append(serverType);
		builder.append(", destinationAddress=");
		builder.append(destinationAddress);
		builder.append(", replyAddressChain=");
		builder.append(replyAddressChain);
		builder.append(", partitioningKey=");
		builder.append(partitioningKey);
		builder.append(", signer=");
		builder.append(signer);
		builder.append(", signatures=");
		builder.append(Arrays.toString(signatures));
		builder.append(", transactionId=");
		builder.append(transactionId);
		builder.append(", message=");
		builder.append(message);
		builder.append(", keepAlivePing=");
		builder.append(keepAlivePing);
		builder.append(", protocolHeader=");
		builder.append(protocolHeader);
		builder.append(", messageRaw=");
		builder.append(messageRaw);
		builder.append("]");
		return builder.toString();
	}
}
