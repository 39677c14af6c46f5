/*
 * Carries the next parameter of a streamed command. Its wire form is one byte holding the codec's
 * type id, followed by the codec's encoding of the parameter object; serialize writes this form
 * and deserialize reads it back in the same order.
 */
package app.sync;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class CommandStreamingParameter extends MessageSerializer
{
	public byte messageSerialization;
	public Object nextCommandParameter;

	@Override
	public ChannelBuffer serialize(MessageCodec serializer) throws ErrorReplyException
	{
		// Only the type-id byte goes into this buffer; wrappedBuffer then places the encoded
		// parameter directly after it.
		ChannelBuffer buffer = ChannelBuffers.buffer(5);
		buffer.writeByte(serializer.getTypeId());
		return ChannelBuffers.wrappedBuffer(buffer, serializer.toBuffer(nextCommandParameter));
	}
	
	public static CommandStreamingParameter deserialize(ChannelBuffer buffer, MessageCodec serializer)
	{
		CommandStreamingParameter c = new CommandStreamingParameter();
		// The leading byte has to be consumed first so that fromBuffer starts at the encoded
		// parameter.
		c.messageSerialization = buffer.readByte();
		c.nextCommandParameter = serializer.fromBuffer(buffer);
		return c;
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("CommandStreamingParameter [messageSerialization=");
		builder.append(messageSerialization);
		builder.append(", nextCommandParameter=");
		builder.append(nextCommandParameter);
		builder.append("]");
		return builder.toString();
	}

}
