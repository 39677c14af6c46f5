package app.sync;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.TimeZone;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.handler.codec.embedder.DecoderEmbedder;
import org.jboss.netty.handler.codec.embedder.EncoderEmbedder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The connection's codecs, first-commit encoder into first-commit decoder. */
class ConnectionCodecTest {

	@BeforeAll
	static void registerFactories() {
		MessageFactory.register();
	}

	@Test
	void initializationMessageSurvivesTheHandshakeCodecs() {
		ProtocolInitializationMessage sent = new ProtocolInitializationMessage();
		sent.sessionId = new byte[] { 1, 2, 3, 4, 5 };
		sent.clientId = 77;
		sent.role = NodeRole.FRONTEND;
		sent.networkName = "test-net";
		sent.flags = 9;
		sent.capabilities = 0x01020304;
		sent.buildNumber = 4711;
		sent.childKey = new ChildKey((byte) 2, 3, 44);
		sent.language = "de";
		sent.time = 1234567890123L;
		sent.timeZone = TimeZone.getTimeZone("Europe/Berlin");

		EncoderEmbedder<ChannelBuffer> encoder = new EncoderEmbedder<ChannelBuffer>(new InitializationEncoder());
		encoder.offer(sent);
		ChannelBuffer wire = encoder.poll();

		DecoderEmbedder<ProtocolInitializationMessage> decoder = new DecoderEmbedder<ProtocolInitializationMessage>(
				new InitializationDecoder());
		// in two parts: the decoder must wait for the rest
		decoder.offer(wire.readSlice(20));
		assertNull(decoder.peek());
		decoder.offer(wire);
		ProtocolInitializationMessage read = decoder.poll();

		assertArrayEquals(sent.sessionId, read.sessionId);
		assertEquals(77, read.clientId);
		assertEquals(NodeRole.FRONTEND, read.role);
		assertEquals("test-net", read.networkName);
		assertEquals(9, read.flags);
		assertEquals(0x01020304, read.capabilities);
		assertEquals(4711, read.buildNumber);
		assertEquals(sent.childKey, read.childKey);
		assertEquals("de", read.language);
		assertEquals(1234567890123L, read.time);
		assertEquals("Europe/Berlin", read.timeZone.getID());
	}

	@Test
	void commandRequestComesBackFramedWithItsId() {
		CodecProvider codec = new BinarySerializerFactory();
		CommandRequest request = new CommandRequest();
		request.commandName = "listFolder";
		request.commandId = 12;
		request.commandParameter = "folder/a";
		MessageEnvelope sent = new MessageEnvelope();
		sent.messageId = 31;
		sent.readOnly = true;
		sent.body = request;

		EncoderEmbedder<ChannelBuffer> encoder = new EncoderEmbedder<ChannelBuffer>(new ProtocolMessageEncoder(),
				new CommandEncoder(codec));
		encoder.offer(sent);
		ChannelBuffer wire = encoder.poll();

		DecoderEmbedder<MessageEnvelope> decoder = new DecoderEmbedder<MessageEnvelope>(new ProtocolMessageDecoder(),
				new ErrorReplyDecoder(), new CommandMessageDecoder(codec));
		decoder.offer(wire);
		MessageEnvelope read = decoder.poll();

		assertEquals(31, read.requestId);
		assertTrue(read.readOnly);
		CommandRequest readRequest = assertInstanceOf(CommandRequest.class, read.payload);
		assertEquals("listFolder", readRequest.commandName);
		assertEquals(12, readRequest.commandId);
		assertEquals("folder/a", readRequest.commandParameter);
	}
}
