/*
 * Unwraps the addressing layer of an inbound message. When an envelope carries an addressing
 * header, its destination, reply chain and transaction id are copied onto the envelope, and the
 * next header is decoded from the envelope's buffer to take its place. Any other object passes
 * through unchanged.
 */
package app.sync;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneDecoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddressingProtocolDecoder extends OneToOneDecoder {
	
	private static final Logger log = LoggerFactory.getLogger(AddressingProtocolDecoder.class);

	/* (non-Javadoc)
	 * @see org.jboss.netty.handler.codec.oneone.OneToOneDecoder#decode(org.jboss.netty.channel.ChannelHandlerContext, org.jboss.netty.channel.Channel, java.lang.Object)
	 */
	@Override
	protected Object decode(ChannelHandlerContext ctx, Channel channel,
			Object obj) throws ErrorReplyException
	{
		if (obj instanceof MessageEnvelope && ((MessageEnvelope)obj).header instanceof AddressingProtocolHeader)
		{
			MessageEnvelope envelope = (MessageEnvelope) obj;
			AddressingProtocolHeader addressingHeader = (AddressingProtocolHeader) envelope.header;
			if (log.isDebugEnabled())
				log.debug("decoding AddressingProtocolHeader: " + addressingHeader);
			envelope.destination = addressingHeader.destination;
			envelope.replyChain = addressingHeader.replyChain;
			// A partitioned address is also a ServiceTypeAddress, so for type 2 both this check
			// and the next apply, and the envelope gets both the service type and the partitioning
			// key.
			if (addressingHeader.destination instanceof ServiceTypeAddress)
				envelope.serverType = ((ServiceTypeAddress)addressingHeader.destination).getServiceType();
			if (addressingHeader.destination instanceof ServiceTypeWithPartitioningAddress)
				envelope.partitioningKey = ((ServiceTypeWithPartitioningAddress)addressingHeader.destination).getPartitioningKey();
			envelope.transactionId = addressingHeader.transactionId;
			
			// Replacing the header lets handlers later in the pipeline see the inner protocol
			// header instead of the addressing one.
			envelope.header = HeaderDecoder.decodeHeader(envelope.buffer, envelope);
			
			return envelope;
		}
		return obj;
	}
}
