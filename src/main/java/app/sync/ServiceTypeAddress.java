package app.sync;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Address type 1: a message for any server of one service type, given by a single byte.
 */
public class ServiceTypeAddress extends Address2 {

	private final byte serviceType;

	public ServiceTypeAddress(byte serviceType)
	{
		this.type = 1;
		this.serviceType = serviceType;
	}

	public ServiceTypeAddress(ChannelBuffer buffer)
	{
		super(buffer);
		this.serviceType = buffer.readByte();
	}

	public byte getServiceType()
	{
		return this.serviceType;
	}

	@Override
	public void write(ChannelBuffer buffer)
	{
		super.write(buffer);
		buffer.writeByte(this.serviceType);
	}

	@Override
	public int hashCode()
	{
		return 31 * super.hashCode() + serviceType;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!super.equals(obj))
			return false;
		return serviceType == ((ServiceTypeAddress) obj).serviceType;
	}

	@Override
	public String toString()
	{
		return "ServiceTypeAddress [serviceType=" + serviceType + "]";
	}
}
