/*
 * Wraps outbound envelopes in an addressing header when they name a target, either an explicit
 * destination or a positive server type, and then has the header encoder write it into the
 * envelope's buffer. The same envelope object is returned, so only its buffer changes. Envelopes
 * without a target and objects of other types pass through untouched.
 */
package app.sync;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddressingProtocolEncoder extends OneToOneEncoder {
	
	private static final Logger log = LoggerFactory.getLogger(AddressingProtocolEncoder.class);

	/* (non-Javadoc)
	 * @see org.jboss.netty.handler.codec.oneone.OneToOneEncoder#encode(org.jboss.netty.channel.ChannelHandlerContext, org.jboss.netty.channel.Channel, java.lang.Object)
	 */
	@Override
	protected Object encode(ChannelHandlerContext ctx, Channel channel, Object obj)
			throws ErrorReplyException
	{
		if (obj instanceof MessageEnvelope)
		{
			MessageEnvelope envelope = (MessageEnvelope) obj;
			if (envelope.serverType > 0 || envelope.destination != null)
			{
				if (log.isDebugEnabled())
					log.debug("creating AddressingProtocolHeader: serverType=" + envelope.serverType + ", destinationAddress=" + envelope.destination);
				AddressingProtocolHeader addressingHeader = new AddressingProtocolHeader();
				// An explicit destination wins. Otherwise a partitioning key selects a type 2
				// address, and without one a plain service-type address is used; for example,
				// serverType 3 with no key gives a ServiceTypeAddress for service 3.
				if (envelope.destination != null)
					addressingHeader.destination = envelope.destination;
				else
				{
					if (envelope.partitioningKey != null)
						addressingHeader.destination = new ServiceTypeWithPartitioningAddress(envelope.serverType, (int)envelope.partitioningKey);
					else
						addressingHeader.destination = new ServiceTypeAddress(envelope.serverType);
				}
				addressingHeader.transactionId = envelope.transactionId;
				if (envelope.replyChain != null)
					addressingHeader.replyChain = envelope.replyChain;
				// add the optional address header if an address is set
				if (envelope.address != 0)
					addressingHeader.optionalHeaders.add(new AddressHeader(envelope.address));

				if (log.isDebugEnabled())
					log.debug("encoding AddressingProtocolHeader: " + addressingHeader);
				// The returned buffer replaces envelope.buffer, so the written header is kept only
				// because of this assignment.
				envelope.buffer = HeaderEncoder.encodeHeader(
					addressingHeader, envelope.buffer, envelope);
				if (log.isDebugEnabled())
					log.debug("encoded AddressingProtocolHeader: " +
						ChannelBuffers.hexDump(envelope.buffer));
			}
		}
		return obj;
	}
}
