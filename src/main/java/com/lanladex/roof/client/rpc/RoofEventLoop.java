package com.lanladex.roof.client.rpc;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.local.DefaultLocalClientChannelFactory;
import org.jboss.netty.channel.local.LocalAddress;
import org.jboss.netty.channel.socket.ClientSocketChannelFactory;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.msgpack.MessagePack;
import org.msgpack.rpc.Session;
import org.msgpack.rpc.config.TcpClientConfig;
import org.msgpack.rpc.loop.EventLoop;
import org.msgpack.rpc.loop.netty.MessagePackEncoder;
import org.msgpack.rpc.loop.netty.MessagePackStreamDecoder;
import org.msgpack.rpc.transport.ClientTransport;
import org.msgpack.rpc.transport.RpcMessageHandler;

/**
 * The event loop of the device connections: opens them with Netty and keeps the method tables of
 * the interface classes, built once per class by MessagePackInvoker.
 */
public class RoofEventLoop extends EventLoop {

	private static final long CONNECT_TIMEOUT = 10000;

	private final Map<Class<?>, ArrayList<MessagePackInvoker.MethodEntry>> interfaces =
			new HashMap<Class<?>, ArrayList<MessagePackInvoker.MethodEntry>>();
	private ClientSocketChannelFactory clientFactory;
	private ChannelFactory localFactory;

	public RoofEventLoop(ExecutorService workerExecutor, ExecutorService ioExecutor,
			ScheduledExecutorService scheduledExecutor, MessagePack messagePack) {
		super(workerExecutor, ioExecutor, scheduledExecutor, messagePack);
	}

	public synchronized ClientSocketChannelFactory getClientFactory() {
		if (clientFactory == null) {
			clientFactory = new NioClientSocketChannelFactory(getIoExecutor(), getWorkerExecutor());
		}
		return clientFactory;
	}

	private synchronized ChannelFactory getLocalFactory() {
		if (localFactory == null) {
			localFactory = new DefaultLocalClientChannelFactory();
		}
		return localFactory;
	}

	ArrayList<MessagePackInvoker.MethodEntry> lookupInterface(Class<?> implementationClass) {
		return interfaces.get(implementationClass);
	}

	void addInterface(Class<?> implementationClass, ArrayList<MessagePackInvoker.MethodEntry> methods) {
		interfaces.put(implementationClass, methods);
	}

	/**
	 * Connects before returning. A failed connect, and later the connection's close, fail the
	 * session's requests.
	 */
	@Override
	public ClientTransport openTcpTransport(TcpClientConfig config, final Session session) {
		SocketAddress address = session.getAddress().getSocketAddress();
		ClientBootstrap bootstrap = new ClientBootstrap(
				address instanceof LocalAddress ? getLocalFactory() : getClientFactory());
		ChannelPipeline pipeline = Channels.pipeline();
		pipeline.addLast("decoder", new MessagePackStreamDecoder(getMessagePack()));
		pipeline.addLast("encoder", new MessagePackEncoder(getMessagePack()));
		pipeline.addLast("handler", new MessageHandler(new RpcMessageHandler(session)));
		pipeline.addLast("closed", new SimpleChannelUpstreamHandler() {
			@Override
			public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
				session.transportError("connection closed");
			}
		});
		bootstrap.setPipeline(pipeline);
		ChannelFuture connect = bootstrap.connect(address);
		if (!connect.awaitUninterruptibly(CONNECT_TIMEOUT) || !connect.isSuccess()) {
			connect.getChannel().close();
			session.transportError("connect failed: " + connect.getCause());
		}
		return new ChannelAdaptor(connect.getChannel());
	}

	@Override
	public void shutdown() {
		synchronized (this) {
			if (clientFactory != null) {
				clientFactory.releaseExternalResources();
			}
			if (localFactory != null) {
				localFactory.releaseExternalResources();
			}
		}
		super.shutdown();
	}
}
