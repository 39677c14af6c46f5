package app.sync;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Base class of the addresses read and written by the addressing protocol.
 * 
 */
public class Address2 {


	/**
	 * Single byte that starts every address header. The address type can either
	 * be: <br>
	 * 0 - Invalid address <br>
	 * 1 - Service-type address <br>
	 * 2 - Partition-based address <br>
	 * 3 - IPv4 address <br>
	 * 4 - IPv6 address <br>
	 * 5 - Host-name address <br>
	 * 6 - URL-based address <br>
	 * 
	 * If the MSB is set another address follows that is chained to this one.
	 */
	protected byte type;

	public Address2()
	{
	}
	
	public Address2(ChannelBuffer buffer)
	{
		// The byte keeps the chain bit; subclasses read their own fields after it.
		this.type = buffer.readByte();
	}

	public void setChained(boolean chained)
	{
		// Only the high bit changes; the low seven bits keep the address type.
		if (chained)
			this.type |= 0x80;
		else
			this.type &= 0x7f;
	}
	
	public boolean isChained()
	{
		return (this.type & 0x80) == 0x80;
	}

	public void write(ChannelBuffer buffer)
	{
		buffer.writeByte(type);
	}

	public static Address2 read(ChannelBuffer buffer) throws ErrorReplyException
	{
		// The type is peeked, not consumed, because each constructor reads the type byte itself.
		// The chain bit is masked off before the switch.
		byte addressType = (byte) (buffer.getByte(buffer.readerIndex()) & 0x7f);
		switch (addressType)
		{
			case 1:
				return new ServiceTypeAddress(buffer);
			case 2:
				return new ServiceTypeWithPartitioningAddress(
						buffer);
			case 3:
			// Types 3 and 4 share IpAddress, which picks 4 or 16 address bytes from the type.
			case 4:
				return new IpAddress(buffer);
			case 5:
				return new HostNameAddress(buffer);
			case 6:
				return new UrlAddress(buffer);
			case 0:
				// Type 0 carries nothing beyond its type byte.
				return new Address2(buffer);
			default:
				throw new ErrorReplyException(10, "Address type unknown: " + addressType);
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// The type includes the chain bit, so a chained and an unchained copy of the same address
		// are not equal.
		result = prime * result + type;
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Address2 other = (Address2) obj;
		if (type != other.type)
			return false;
		return true;
	}
}
