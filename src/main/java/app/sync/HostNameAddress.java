/*
 * Host-name address: after the type byte come a one-byte length and that many raw bytes, which are
 * decoded as UTF-8 only when the name is requested. Equality and hashing use the raw bytes
 * together with the type.
 */
package app.sync;

import java.nio.charset.Charset;
import java.util.Arrays;

import org.jboss.netty.buffer.ChannelBuffer;

public class HostNameAddress extends Address2 {

	private final byte[] hostNameBytes;

	public HostNameAddress(ChannelBuffer buffer)
	{
		super(buffer);
		// The length is read unsigned, so a name may be 0 to 255 bytes; for example, a length byte
		// of 0x09 reads nine name bytes.
		this.hostNameBytes = new byte[buffer.readUnsignedByte()];
		buffer.readBytes(hostNameBytes);
	}

	public String getHostName()
	{
		return new String(hostNameBytes, Charset.forName("UTF-8"));		
	}
	
	@Override
	public void write(ChannelBuffer buffer)
	{
		super.write(buffer);
		// Writes the same length prefix the constructor reads, keeping reading and writing
		// symmetric.
		buffer.writeByte(this.hostNameBytes.length);
		buffer.writeBytes(this.hostNameBytes);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Arrays.hashCode(hostNameBytes);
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
		HostNameAddress other = (HostNameAddress) obj;
		if (!Arrays.equals(hostNameBytes, other.hostNameBytes))
			return false;
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("HostNameAddress [hostName=");
		builder.append(this.getHostName());
		builder.append("]");
		return builder.toString();
	}

}
