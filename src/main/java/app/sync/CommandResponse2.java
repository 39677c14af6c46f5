/*
 * Command response message. serialize writes one byte holding the codec's type id, followed by the
 * codec's encoding of the response object; deserialize reads the two back in the same order.
 */
package app.sync;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class CommandResponse2 extends MessageSerializer
{
	public byte messageSerialization;
	public Object response;

	@Override
	public ChannelBuffer serialize(MessageCodec serializer) throws ErrorReplyException
	{
		// The buffer has room for 5 bytes but only one is written, and wrappedBuffer joins just
		// that readable byte with the encoded response.
		ChannelBuffer buffer = ChannelBuffers.buffer(5);
		buffer.writeByte(serializer.getTypeId());
		return ChannelBuffers.wrappedBuffer(buffer, serializer.toBuffer(response));
	}
	
	public static CommandResponse2 deserialize(ChannelBuffer buffer, MessageCodec serializer)
	{
		CommandResponse2 c = new CommandResponse2();
		// The leading byte is stored as read and is not compared with the given codec's type id.
		c.messageSerialization = buffer.readByte();
		c.response = serializer.fromBuffer(buffer);
		return c;
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("CommandResponse [messageSerialization=");
		builder.append(messageSerialization);
		builder.append(", response=");
		builder.append(response);
		builder.append("]");
		return builder.toString();
	}

}
