package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.jboss.netty.buffer.ChannelBuffer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CommandMessagesTest {

	@BeforeAll
	static void registerFactories() {
		MessageFactory.register();
	}

	@Test
	void commandRequestComesBackWithItsParameter() throws Exception {
		BinarySerializer codec = new BinarySerializer();
		CommandRequest request = new CommandRequest();
		request.commandName = "listFolder";
		request.commandId = 7;
		request.commandParameter = "folder/a";

		CommandRequest read = CommandRequest.decode(request.serialize(codec), codec);

		assertEquals(codec.getTypeId(), read.messageSerialization);
		assertEquals("listFolder", read.commandName);
		assertEquals(7, read.commandId);
		assertEquals("folder/a", read.commandParameter);
	}

	@Test
	void factoryTypesReadBackAsTheirOwnClass() throws Exception {
		BinarySerializer codec = new BinarySerializer();
		Message2[] messages = { new GetServerStatisticsRequest(), new ServerStatistics(), new CommandExecutionTime(),
				new ExecuteCommandRequest(), new CommandResponse() };
		for (Message2 message : messages) {
			ChannelBuffer buffer = codec.toBuffer(message);
			Object read = codec.fromBuffer(buffer);
			assertEquals(message.getClass(), read.getClass());
			assertFalse(buffer.readable(), message.getClass().getSimpleName() + " left bytes unread");
		}
	}

	@Test
	void commandHeaderDecodesAsCommandHeader() throws Exception {
		CommandProtocolHeader header = new CommandProtocolHeader();
		header.messageType = 7;
		header.transactionId = 4242;
		header.messageSize = 12;

		ProtocolHeader read = ProtocolHeader.decode(header.encode());

		CommandProtocolHeader command = assertInstanceOf(CommandProtocolHeader.class, read);
		assertEquals(7, command.messageType);
		assertEquals(4242, command.transactionId);
		assertEquals(12, command.messageSize);
	}

	/** Two fields, one in each section of a BaseMessage2. */
	static class TwoSectionMessage extends BaseMessage2 {
		long stamp;
		String secret;

		TwoSectionMessage(FileEntry3 key) {
			super(key);
		}

		@Override
		public short getType() {
			return 7999;
		}

		@Override
		public int readFields(ByteBuffer in) {
			int offset = super.readFields(in);
			int count = in.get();
			for (int i = 0; i < count; i++) {
				int length = IntCodec.readLength(in);
				int id = in.getInt();
				int start = in.position();
				if (id == 1)
					stamp = IntCodec.readLong(in);
				else if (id == 2)
					secret = IntCodec.readString(in);
				finishField(in, start, length, id);
			}
			return offset + 1;
		}

		@Override
		public int writeFields(ByteBuffer out, ByteBuffer parserRaw) {
			int offset = super.writeFields(out, parserRaw);
			int plainCount = reserveCount(out);
			int encodedCount = reserveParserCount(parserRaw);
			int field = writeFieldHeader(out, 1);
			IntCodec.writeLong(stamp, out);
			writeFieldLength(out, field);
			field = writeFieldHeader(parserRaw, 2);
			IntCodec.writeString(secret, parserRaw);
			writeFieldLength(parserRaw, field);
			writeFieldCount(out, (byte) 1, plainCount, offset);
			finishFields(parserRaw, (byte) 1, encodedCount, offset);
			return offset + 1;
		}
	}

	@Test
	void encodedSectionIsHiddenAndReadBackWithThePlainOne() {
		FileEntry3 key = FileEntry3.create(new byte[16]);
		TwoSectionMessage message = new TwoSectionMessage(key);
		message.stamp = 1234567L;
		message.secret = "password-in-clear";
		ByteBuffer buffer = ByteBuffer.allocate(256);
		message.toBytes(buffer);
		buffer.flip();

		byte[] wire = new byte[buffer.remaining()];
		buffer.duplicate().get(wire);
		assertFalse(new String(wire, StandardCharsets.ISO_8859_1).contains("password-in-clear"));

		TwoSectionMessage read = new TwoSectionMessage(key);
		assertEquals(1, read.fromBytes(buffer));
		assertEquals(1234567L, read.stamp);
		assertEquals("password-in-clear", read.secret);
		assertFalse(buffer.hasRemaining());
	}
}
