package app.sync;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

/**
 * The server's answer to a CancelCommand (command message type 7). Wire form: one result byte,
 * nonzero if the command was cancelled.
 */
public class CancelCommandResponse extends MessageSerializer
{
	public byte result;

	@Override
	public ChannelBuffer serialize(MessageCodec codec)
	{
		ChannelBuffer buffer = ChannelBuffers.buffer(1);
		buffer.writeByte(result);
		return buffer;
	}

	public static CancelCommandResponse decode(ChannelBuffer buffer)
	{
		CancelCommandResponse c = new CancelCommandResponse();
		c.result = buffer.readByte();
		return c;
	}

	@Override
	public String toString()
	{
		return "CancelCommandResponse [result=" + result + "]";
	}
}
