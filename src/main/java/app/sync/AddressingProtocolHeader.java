/*
 * Holds the addressing header: a destination address, a chain of reply addresses and a 4-byte
 * transaction id, read and written in that order after the base protocol header. The chain is
 * delimited by the MSB of each address's type byte, which is set on every address but the last. An
 * empty chain is written as a single zero byte.
 */
package app.sync;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.jboss.netty.buffer.ChannelBuffer;

public class AddressingProtocolHeader extends ProtocolHeader {
	
	public Address2 destination;
	public List<Address2> replyChain = new ArrayList<Address2>(1);
	public int transactionId;
	
	public AddressingProtocolHeader() {
		// Identifies this header kind as protocol id 1 in the base header fields.
		this.protocolId = 1;
	}
	
	public AddressingProtocolHeader(ChannelBuffer buffer) throws ErrorReplyException
	{
		super(buffer);
		
		this.destination = Address2.read(buffer);
		
		// if the first address in the chain is invalid then there are no addresses next
		Address2 address = Address2.read(buffer);
		// A first address of type 0 is the single zero byte that encodes an empty chain, so
		// nothing is added and reading stops.
		if (address.type != 0)
		{
			this.replyChain.add(address);
			while (address.isChained())
			{
				address = Address2.read(buffer);
				this.replyChain.add(address);				
			}
		}
			
		this.transactionId = buffer.readInt();
	}
	
	@Override
	public ChannelBuffer encode() throws ErrorReplyException
	{
		ChannelBuffer buffer = super.encode();
		
		this.destination.write(buffer);
		if (this.replyChain.size() != 0)
		{
			for (Iterator<Address2> addressIterator = replyChain.iterator(); addressIterator.hasNext(); )
			{
				Address2 address = addressIterator.next();
				// Marks each address as chained except the last; in a two-address chain the first
				// is written with the MSB set and the second with it clear. This changes the type
				// bytes of the stored addresses themselves.
				address.setChained(addressIterator.hasNext());
				address.write(buffer);
			}
		}
		else
			buffer.writeByte(0);
		
		buffer.writeInt(transactionId);
		return buffer;
	}
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("AddressingProtocolHeader [destinationAddress=");
		builder.append(this.destination);
		builder.append(", replyAddressChain=");
		if (this.replyChain != null)
			builder.append(Arrays.toString(this.replyChain.toArray()));
		builder.append(", transactionId=");
		builder.append(this.transactionId);
		builder.append(", ");
		builder.append(super.toString());
		builder.append("]");
		return builder.toString();
	}

}
