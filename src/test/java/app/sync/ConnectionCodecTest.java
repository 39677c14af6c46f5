package app.sync;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.local.DefaultLocalClientChannelFactory;
import org.jboss.netty.channel.local.DefaultLocalServerChannelFactory;
import org.jboss.netty.channel.local.LocalAddress;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.codec.embedder.DecoderEmbedder;
import org.jboss.netty.handler.codec.embedder.EncoderEmbedder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The connection's codecs, first-commit encoder into first-commit decoder. */
class ConnectionCodecTest {

	@BeforeAll
	static void registerFactories() {
		DriverRegistry.register();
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

	/**
	 * Connects the protocol pipeline that a client puts in place after the handshake over a local
	 * channel; returns the server's end, whose writes the client decodes.
	 */
	private static Channel serverEnd(CommandClient client, ProtocolInitializationMessage init) {
		AtomicReference<Channel> server = new AtomicReference<Channel>();
		ServerBootstrap sb = new ServerBootstrap(new DefaultLocalServerChannelFactory());
		sb.setPipelineFactory(() -> Channels.pipeline(new SimpleChannelUpstreamHandler() {
			@Override
			public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) {
				server.set(e.getChannel());
			}
		}));
		LocalAddress address = new LocalAddress(LocalAddress.EPHEMERAL);
		sb.bind(address);
		ClientBootstrap cb = new ClientBootstrap(new DefaultLocalClientChannelFactory());
		cb.setPipelineFactory(() -> {
			ChannelPipeline pipeline = Channels.pipeline();
			client.initPipeline(pipeline, init);
			return pipeline;
		});
		cb.connect(address).awaitUninterruptibly();
		return server.get();
	}

	/** A reply of the server to the command of the given id, signed when a signer is given. */
	private static ChannelBuffer reply(int id, byte type, MessageSerializer body, PayloadParser signer) throws Exception {
		CommandProtocolHeader header = new CommandProtocolHeader();
		header.messageType = type;
		header.transactionId = id;
		MessageEnvelope envelope = new MessageEnvelope();
		envelope.buffer = HeaderEncoder.encodeHeader(header, body.serialize(new BinarySerializerFactory().getCodec()), envelope);
		envelope.signer = signer;
		EncoderEmbedder<ChannelBuffer> encoder = new EncoderEmbedder<ChannelBuffer>(new ProtocolMessageEncoder(),
				new SigningEncoder());
		encoder.offer(envelope);
		return encoder.poll();
	}

	@Test
	@Timeout(10)
	void signedReplyWithAWrongHmacFailsTheCommand() throws Exception {
		KeyPair rsa = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		byte[] hmacKey = new byte[16];
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, rsa.getPublic());
		byte[] encryptedKey = cipher.doFinal(hmacKey);
		ProtocolInitializationMessage init = new ProtocolInitializationMessage();
		init.features = new byte[] { 2, 3 };
		CommandClient client = new CommandClient(new ClientConfig(new InetSocketAddress("127.0.0.1", 0),
				new DirectProxyConfig()), "lanladex", init, new DataBlock(rsa.getPrivate().getEncoded()));
		CommandFuture<Boolean> good = new CommandFuture<Boolean>(ChunkExistsMethod.CHUNK_EXISTS, client);
		CommandFuture<Boolean> forged = new CommandFuture<Boolean>(ChunkExistsMethod.CHUNK_EXISTS, client);
		client.pendingResults.put(1, good);
		client.pendingResults.put(2, forged);
		Channel server = serverEnd(client, init);

		CommandResponse2 response = new CommandResponse2();
		response.response = Boolean.TRUE;
		for (int id = 1; id <= 2; id++) {
			byte[] macKey = id == 1 ? hmacKey : new byte[] { 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9 };
			server.write(reply(id, (byte) 2, response, data -> {
				Signature2 signature = new Signature2();
				signature.signatureType = 2;
				signature.signer = new ChildKey((byte) 2, 3, 44);
				try {
					Mac mac = Mac.getInstance("HmacSHA256");
					mac.init(new SecretKeySpec(macKey, "HmacSHA256"));
					signature.signature = mac.doFinal(data);
				} catch (java.security.GeneralSecurityException e) {
					throw new IllegalStateException(e);
				}
				signature.encryptedHmacKey = encryptedKey;
				signature.encryptedHmacKeySig = new byte[0];
				return signature;
			}));
		}

		assertTrue(good.getResult());
		ProtocolException2 failure = assertThrows(ProtocolException2.class, forged::getResult);
		assertInstanceOf(InvalidSignatureException.class, failure.getCause());
	}

	@Test
	@Timeout(10)
	void errorRepliesFailTheirCommand() throws Exception {
		ProtocolInitializationMessage init = new ProtocolInitializationMessage();
		init.features = new byte[] { 2 };
		CommandClient client = new CommandClient(new ClientConfig(new InetSocketAddress("127.0.0.1", 0),
				new DirectProxyConfig()), "lanladex", init, null);
		CommandFuture<Boolean> refused = new CommandFuture<Boolean>(ChunkExistsMethod.CHUNK_EXISTS, client);
		CommandFuture<Boolean> pending = new CommandFuture<Boolean>(ChunkExistsMethod.CHUNK_EXISTS, client);
		client.pendingResults.put(1, refused);
		client.pendingResults.put(2, pending);
		Channel server = serverEnd(client, init);

		ErrorReply error = new ErrorReply();
		error.message = "no such chunk";
		error.errorCode = 404;
		server.write(reply(1, (byte) 3, error, null));
		ServerException refusal = assertThrows(ServerException.class, refused::getResult);
		assertTrue(refusal.getMessage().startsWith("no such chunk"), refusal.getMessage());

		// a protocol error (ErrorReplyDecoder) ends the connection, failing what is still pending
		ProtocolErrorHeader header = new ProtocolErrorHeader();
		header.type = 1;
		header.code = 77;
		MessageEnvelope envelope = new MessageEnvelope();
		server.write(HeaderEncoder.encodeHeader(header, error.serialize(null), envelope));
		ProtocolException2 failure = assertThrows(ProtocolException2.class, pending::getResult);
		assertInstanceOf(ErrorReplyException.class, failure.getCause());
	}

	@Test
	@Timeout(20)
	void quotaRequestGetsTheServersReplyWithoutTls() throws Exception {
		GroupQuota quota = new GroupQuota();
		for (String[] field : new String[][] { { "totalSpace", "5000" }, { "usedSpace", "1234" } }) {
			java.lang.reflect.Field f = GroupQuota.class.getDeclaredField(field[0]);
			f.setAccessible(true);
			f.setLong(quota, Long.parseLong(field[1]));
		}
		// a plain TCP server on 127.0.0.1: answers the handshake with its own, then the command
		ServerBootstrap sb = new ServerBootstrap(new NioServerSocketChannelFactory());
		sb.setPipelineFactory(() -> Channels.pipeline(new InitializationDecoder(), new InitializationEncoder(),
				new SimpleChannelUpstreamHandler() {
					@Override
					public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
						if (e.getMessage() instanceof ProtocolInitializationMessage) {
							ctx.getPipeline().addFirst("frames", new ProtocolMessageDecoder());
							e.getChannel().write(e.getMessage());
						} else {
							CommandProtocolHeader request = (CommandProtocolHeader) ((MessageEnvelope) e.getMessage()).header;
							CommandResponse2 response = new CommandResponse2();
							response.response = quota;
							e.getChannel().write(reply(request.transactionId, (byte) 2, response, null));
						}
					}
				}));
		Channel server = sb.bind(new InetSocketAddress("127.0.0.1", 0));
		try {
			QuotaInfo info = new QuotaRequest(new ClientConfig(server.getLocalAddress(), new DirectProxyConfig()),
					new ChildKey((byte) 2, 3, 44)).getQuotaInfo();
			assertEquals(5000, info.getTotalSpace());
			assertEquals(1234, info.getUsedSpace());
		} finally {
			server.close().awaitUninterruptibly();
			sb.releaseExternalResources();
		}
	}
}
