/*
 * Service-type address that also carries a 4-byte partitioning key, written after the superclass
 * fields and read back in the same order. Equality and hashing add the key to what the superclass
 * compares.
 */
package app.sync;

import org.jboss.netty.buffer.ChannelBuffer;

public class ServiceTypeWithPartitioningAddress extends ServiceTypeAddress {

	private final int partitioningKey;

	public ServiceTypeWithPartitioningAddress(byte serviceType, int partitionKey)
	{
		super(serviceType);
		this.partitioningKey = partitionKey;
		// Set after the superclass constructor so that this address is written with type 2, which
		// Address2.read maps back to this class.
		this.type = 2;
	}

	public ServiceTypeWithPartitioningAddress(ChannelBuffer buffer)
	{
		super(buffer);
		// The superclass has already read its own fields, so the key is the next four bytes.
		this.partitioningKey = buffer.readInt();
	}
	
	public int getPartitioningKey()
	{
		return this.partitioningKey;
	}
	
	@Override
	public void write(ChannelBuffer buffer)
	{
		super.write(buffer);
		buffer.writeInt(this.partitioningKey);
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + partitioningKey;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		ServiceTypeWithPartitioningAddress other = (ServiceTypeWithPartitioningAddress) obj;
		if (partitioningKey != other.partitioningKey)
			return false;
		return true;
	}
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("ServiceTypeWithPartitioningAddress [partitioningKey=");
		builder.append(this.partitioningKey);
		builder.append(", serviceType=");
		builder.append(this.getServiceType());
		builder.append("]");
		return builder.toString();
	}
}
