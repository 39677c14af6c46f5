package com.lanladex.roof.client.rpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanladex.roof.client.rpc.template.PasswordTemplate;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.exceptions.DoesNotExistException;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.Executors;

import app.sync.Charsets;
import app.sync.TimeFormat;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.msgpack.rpc.loop.netty.MessagePackEncoder;
import org.msgpack.rpc.loop.netty.MessagePackStreamDecoder;
import org.msgpack.type.Value;
import org.msgpack.type.ValueFactory;

/**
 * A connection's calls travel as msgpack-rpc over TCP to a device on 127.0.0.1 and come back as
 * results or as the exceptions their error codes name.
 */
class MessagePackConnectionTest {

	private final RoofMessagePack messagePack = new RoofMessagePack();
	private ServerBootstrap server;
	private Channel serverChannel;
	private RoofEventLoop loop;
	private byte[] storedPassword;

	@BeforeEach
	void startDevice() throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest("secret".getBytes(Charsets.UTF_8));
		storedPassword = PasswordTemplate.obfuscate("admin", TimeFormat.toHexString(hash));
		server = new ServerBootstrap(new NioServerSocketChannelFactory(
				Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
		server.setPipelineFactory(new ChannelPipelineFactory() {
			@Override
			public ChannelPipeline getPipeline() {
				return Channels.pipeline(new MessagePackStreamDecoder(messagePack),
						new MessagePackEncoder(messagePack), new DeviceHandler());
			}
		});
		serverChannel = server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		loop = new RoofEventLoop(Executors.newCachedThreadPool(), Executors.newCachedThreadPool(),
				Executors.newScheduledThreadPool(1), messagePack);
	}

	@AfterEach
	void stopDevice() {
		loop.shutdown();
		serverChannel.close().awaitUninterruptibly();
		server.releaseExternalResources();
	}

	/** Answers [0, id, method, params] with [1, id, error, result]. */
	private class DeviceHandler extends SimpleChannelUpstreamHandler {
		@Override
		public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
			Value[] req = ((Value) e.getMessage()).asArrayValue().getElementArray();
			String method = req[2].asRawValue().getString();
			Value[] params = req[3].asArrayValue().getElementArray();
			Value error = ValueFactory.createNilValue();
			Value result = ValueFactory.createNilValue();
			if (method.equals("3:capabilities")) {
				result = ValueFactory.createArrayValue(new Value[] {
						ValueFactory.createRawValue("fileio"), ValueFactory.createRawValue("infos") });
			} else if (method.equals("0:authenticate")) {
				result = ValueFactory.createBooleanValue(params[0].asRawValue().getString().equals("admin")
						&& Arrays.equals(params[1].asRawValue().getByteArray(), storedPassword));
			} else {
				error = ValueFactory.createIntegerValue(8);
			}
			e.getChannel().write(ValueFactory.createArrayValue(new Value[] {
					ValueFactory.createIntegerValue(1), req[1], error, result }));
		}
	}

	private MessagePackConnection connect() {
		MessagePackConnection conn = new MessagePackConnection();
		conn.setEventLoop(loop);
		conn.connect(serverChannel.getLocalAddress(), 5000);
		return conn;
	}

	@Test
	void callsReachTheDeviceAndWrongPasswordsAreRefused() throws Exception {
		MessagePackConnection conn = connect();
		try {
			assertEquals(Arrays.asList("fileio", "infos"), conn.getCapabilities());
			assertTrue(conn.authenticate("admin", "secret"));
			assertFalse(conn.authenticate("admin", "wrong"));
		} finally {
			conn.disposeNative();
		}
	}

	@Test
	void errorCodesBecomeTheirExceptions() {
		MessagePackConnection conn = connect();
		try {
			RoofException e = assertThrows(RoofException.class,
					() -> new RpcClientCall(conn).token());
			assertTrue(e instanceof DoesNotExistException, e.toString());
		} finally {
			conn.disposeNative();
		}
	}

	/** getToken through the connection's own client, as certAuthenticate makes it. */
	private static final class RpcClientCall {
		private final MessagePackConnection conn;

		RpcClientCall(MessagePackConnection conn) {
			this.conn = conn;
		}

		ByteBuffer token() throws RoofException {
			RpcClient client = new RpcClient();
			MessagePackInvoker invoker = new MessagePackInvoker();
			invoker.setSession(conn.getSession());
			invoker.addMethodList(RpcClient.class, com.lanladex.roof.rpc.IRpcClient.class);
			client.setInvoker(invoker);
			return client.getToken().getUnchecked();
		}
	}
}
