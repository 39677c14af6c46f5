package app.sync;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

/**
 * Asks the server to run a command (command message type 1). Wire form: the codec type-id byte,
 * the command name, the command id, then the codec's encoding of the parameter.
 */
public class CommandRequest extends MessageSerializer
{
	public byte messageSerialization;
	public String commandName;
	public int commandId;
	public Object commandParameter;

	@Override
	public ChannelBuffer serialize(MessageCodec serializer) throws ErrorReplyException
	{
		ChannelBuffer buffer = ChannelBuffers.dynamicBuffer(64);
		buffer.writeByte(serializer.getTypeId());
		StringIO.writeString(buffer, commandName);
		buffer.writeInt(commandId);
		return ChannelBuffers.wrappedBuffer(buffer, serializer.toBuffer(commandParameter));
	}

	public static CommandRequest decode(ChannelBuffer buffer, MessageCodec serializer)
	{
		CommandRequest c = new CommandRequest();
		c.messageSerialization = buffer.readByte();
		c.commandName = StringIO.readString(buffer);
		c.commandId = buffer.readInt();
		c.commandParameter = serializer.fromBuffer(buffer);
		return c;
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("CommandRequest [commandName=");
		builder.append(commandName);
		builder.append(", commandId=");
		builder.append(commandId);
		builder.append(", commandParameter=");
		builder.append(commandParameter);
		builder.append("]");
		return builder.toString();
	}
}
