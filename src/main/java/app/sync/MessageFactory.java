/*
 * Maps wire type ids to new, empty message objects. register adds one instance to TypeRegistry,
 * and BinarySerializer.fromBuffer relies on that when it reads the buffer's leading short and asks
 * TypeRegistry for an instance.
 */
package app.sync;

public class MessageFactory extends TypeRegistry {
	public static void register() {
		TypeRegistry.addFactory(new MessageFactory());
	}

	@Override
	public WireObject createMessage(short messageType) {
		switch (messageType) {
		case 6001:
			return new BooleanValue();
		case 6002:
			return new CharacterValue();
		case 6003:
			return new ByteValue();
		case 6004:
			return new ShortValue();
		case 6005:
			return new IntegerValue();
		case 6006:
			return new LongValue();
		case 6007:
			return new FloatValue();
		case 6008:
			return new DoubleValue();
		case 6009:
			return new StringValue();
		case 6099:
			return new ErrorMessage();
		case 6022:
			return new ResultMessage();
		case 6021:
			return new SignedMessage();
		case 6050:
			return new GetServerStatisticsRequest();
		case 6051:
			return new ServerStatistics();
		case 6052:
			return new CommandExecutionTime();
		case 6053:
			return new ExecuteCommandRequest();
		case 6054:
			return new CommandResponse();
		}
		// Any id not listed above, such as 6010, gives null.
		return null;
	}
}
