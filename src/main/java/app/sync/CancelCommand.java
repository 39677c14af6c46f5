package app.sync;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

/**
 * Asks the server to cancel the command of the same transaction id (command message type 6). Wire
 * form: one byte, 1 if the command may be interrupted while it runs.
 */
public class CancelCommand extends MessageSerializer
{
	public boolean mayInterruptIfRunning;

	@Override
	public ChannelBuffer serialize(MessageCodec codec)
	{
		ChannelBuffer buffer = ChannelBuffers.buffer(1);
		buffer.writeByte(mayInterruptIfRunning ? 1 : 0);
		return buffer;
	}

	public static CancelCommand decode(ChannelBuffer buffer)
	{
		CancelCommand c = new CancelCommand();
		c.mayInterruptIfRunning = buffer.readByte() != 0;
		return c;
	}

	@Override
	public String toString()
	{
		return "CancelCommand [mayInterruptIfRunning=" + mayInterruptIfRunning + "]";
	}
}
