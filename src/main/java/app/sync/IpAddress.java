/*
 * IP address with port: the type byte decides between 4 address bytes for IPv4 (type 3) and 16 for
 * IPv6 (type 4), followed by a 2-byte port. The constructor reads this layout, write emits it in
 * the same order, and equality compares type, address bytes and port.
 */
package app.sync;

import java.util.Arrays;

import org.jboss.netty.buffer.ChannelBuffer;

public class IpAddress extends Address2 {

	private final int port;
	private byte[] ipBytes;

	public IpAddress(ChannelBuffer buffer) throws ErrorReplyException
	{
		super(buffer);
		// Any other type fails with code 10 before any address bytes are read.
		if (this.type == 3)
			this.ipBytes = new byte[4];
		else if (this.type == 4)
			this.ipBytes = new byte[16];
		else
			throw new ErrorReplyException(10, "wrong type in address header (must be IP_4 or IP_6): " + this.type);
		
		buffer.readBytes(ipBytes);
		// The port is read unsigned into an int, so ports 0 to 65535 keep their value; for
		// example, bytes 0xFF 0xFF give 65535.
		this.port = buffer.readUnsignedShort();
	}
	
	@Override
	public void write(ChannelBuffer buffer)
	{
		super.write(buffer);
		assert ipBytes.length == 4 || ipBytes.length == 16 : "invalid ip address: " + formatAddress(ipBytes);
		buffer.writeBytes(ipBytes);
		buffer.writeShort(this.port);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Arrays.hashCode(ipBytes);
		result = prime * result + port;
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
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		IpAddress other = (IpAddress) obj;
		if (!Arrays.equals(ipBytes, other.ipBytes))
			return false;
		if (port != other.port)
			return false;
		return true;
	}
	
	/**
	 * Renders 4 bytes as dotted decimal, so {192,168,0,1} gives 192.168.0.1. Any other length
	 * becomes colon-separated unpadded hex bytes, so 0x0a prints as a. Masking with 0xff keeps
	 * bytes above 127 positive.
	 */
	private String formatAddress(byte[] address)
	{
		StringBuffer addressString = new StringBuffer();
		if (address.length == 4)
		{
			for (byte part : address)
			{
				if (addressString.length() > 0)
					addressString.append(".");
				addressString.append(part & 0xff);
			}
		}
		else
		{
			for (byte part : address)
			{
				if (addressString.length() > 0)
					addressString.append(":");
				addressString.append(Integer.toHexString(part & 0xff));
			}			
		}
		return addressString.toString();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("IPAddress [ip=");
		builder.append(formatAddress(ipBytes));
		builder.append(", port=");
		builder.append(this.port);
		builder.append("]");
		return builder.toString();
	}


}
