package com.lanladex.roof.client.remoteaccess.muxer;

import com.lanladex.roof.client.remoteaccess.muxer.messages.DataMessage;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.remoteaccess.IConnectionListener;

import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelException;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.local.DefaultLocalClientChannelFactory;
import org.jboss.netty.channel.local.DefaultLocalServerChannelFactory;
import org.jboss.netty.channel.local.LocalAddress;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Multiplexes local server channels over a single forward channel.
 * Incoming data messages are routed to the local channel mapped to their slot.
 */
public class MuxerHandler extends SimpleChannelHandler {
	private static final Logger log = LoggerFactory.getLogger(MuxerHandler.class);

	static final byte ADMIN_MARKER = 'F';

	/**
	 * Bounds of a static counter shared by all instances: it starts at 57000 and is swung back to
	 * 57000 once a value taken from it exceeds 57100.
	 */
	private static final int LOCAL_PORT_RANGE_START = 57000;
	private static final int LOCAL_PORT_RANGE_END = 57100;

	/** for local server initialization */
	private static AtomicInteger localPorts = new AtomicInteger(LOCAL_PORT_RANGE_START);
	/**
	 * Static counter that gives each setupLocalServer call in the process a new LocalAddress id.
	 */
	private static AtomicInteger localIds = new AtomicInteger();

	/* used as main handler server, per connected forward channel */
	private Map<Byte,Channel> slotMapping = Collections.synchronizedMap( new HashMap<Byte,Channel>());
	/**
	 * Servers bound by this instance, keyed by bind address; removeLocalServer and shutdown close
	 * them from here.
	 */
	private Map<SocketAddress,Channel> localServers = Collections.synchronizedMap(new HashMap<SocketAddress, Channel>());

	/** the channel connected to the remote peer and used for connecting clients */
	Channel forwardChannel;
	/** the admin connection handler */
	MuxerAdminHandler adminHandler;

	private ChannelFuture startupFuture;

	private IConnectionListener connectionListener;

	@Override
	public void connectRequested(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		// Created before the connect goes downstream, so it exists when channelConnected hands it
		// to the admin handler and when reportError fails it.
		startupFuture = Channels.future(ctx.getChannel());
		super.connectRequested(ctx, e);
	}



	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		// Set first because local server pipelines read forwardChannel when they are built,
		// including the pipeline of the admin connection opened next.
		forwardChannel = ctx.getChannel();
		connectAdminChannel();	//this has to be done before the forwardChannels channelConnectedSignal is sent.
		super.channelConnected(ctx, e);
	}


	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent event) {
		Object msg = event.getMessage();
		if(msg instanceof DataMessage ) {
			DataMessage m = (DataMessage)msg;
			byte slot = m.getSlot();
			log.trace("got {} bytes for slot {}",m.getBuffer().readableBytes(), slot );
			// A slot with no mapped channel throws; Netty routes that exception to
			// exceptionCaught, which reports it.
			Channel ch = slotMapping.get(slot);
			if ( ch == null ) {
				throw new RuntimeException("invalid slot " + slot);
			}
			Channels.write(ch, m.getBuffer());
		} else {
			throw new RuntimeException("invalid message "+msg);
		}
	}


	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
		reportError(e.getCause());
	}

	@Override
	public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
		// Every close of the forward channel is reported as an error, even one started by
		// shutdown.
		reportError(new RoofException("channel closed"));
	}


	private void reportError(Throwable cause) {
		// Read once into a local so that the null check and the call see the same listener; with
		// no listener, only the future is failed.
		IConnectionListener connectionListener = this.connectionListener;
		if ( connectionListener!= null) {
			RoofException roofEx;
			if ( cause instanceof RoofException) {
				roofEx = (RoofException) cause;
			} else {
				roofEx = new RoofException(cause);
			}
			connectionListener.connectionError(roofEx);
		}
		startupFuture.setFailure(cause);
	}


	void setMapping(byte slot, Channel value) {
		slotMapping.put(slot, value);
	}

	/**
	 * Returns false if the slot had no channel; otherwise it closes the removed channel and
	 * returns true.
	 */
	boolean removeMapping(byte slot)  {
		Channel ch = slotMapping.remove(slot);
		if ( ch == null ) {
			return false;
		} else {
			ch.close();
		}
		return true;
	}

	boolean isMapped(byte slot) {
		return slotMapping.containsKey(slot);
	}

	public Channel getForwardChannel()  {
		return forwardChannel;
	}

	/**
	 * localPort is not used for binding; it only reaches each LocalServerHandler. channelConnected
	 * must have run first, because pipelines use adminHandler and forwardChannel.
	 */
	public InetSocketAddress setupLocalhostServer(short localPort) {
		// Prepare the configuration.
		assert adminHandler != null;
		ServerBootstrap bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(
				Executors.newCachedThreadPool(),
				Executors.newCachedThreadPool()));

		bootstrap.setPipelineFactory(createServerPipelineFactory(localPort));
		// A BindException moves on to the next port, for up to 100 attempts in all: the 100th
		// failure drops retries to 0 and rethrows. Any other ChannelException is rethrown at once.
		int retries = 100;
		while(true) {
			try {
				int newPort = localPorts.getAndIncrement();
				if ( newPort > LOCAL_PORT_RANGE_END) {
					// the counter already holds newPort + 1 after getAndIncrement
					localPorts.compareAndSet(newPort + 1, LOCAL_PORT_RANGE_START);
				}
				InetSocketAddress bindAddress = new InetSocketAddress("127.0.0.1", newPort);
				Channel ch = bootstrap.bind(bindAddress); //TODO: set the "shutdown" function for every single server.
				localServers.put(bindAddress, ch);
				return bindAddress;
			} catch ( ChannelException ce ) {
				retries--;
				if ( ce.getCause() instanceof BindException && retries > 0) {
					continue;
				} else {
					throw ce;
				}
			}
		}
	}

	/**
	 * Binds an in-VM server; port only reaches LocalServerHandler, as in the TCP variant.
	 */
	public LocalAddress setupLocalServer(short port) {
		// Prepare the configuration.
		ServerBootstrap bootstrap = new ServerBootstrap(new DefaultLocalServerChannelFactory());

		bootstrap.setPipelineFactory(createServerPipelineFactory(port));

		LocalAddress addr = new LocalAddress(localIds.getAndIncrement());
		Channel ch = bootstrap.bind(addr); //TODO: set the "shutdown" function for every single server.
		localServers.put(addr,ch);
		return addr;
	}


	public boolean removeLocalServer(SocketAddress a) {
		Channel ch = localServers.remove(a);
		if ( ch != null ) {
			ch.close();
		}
		return ch != null;
	}

	/**
	 * The handler is built per accepted connection, so it takes forwardChannel and adminHandler as
	 * they are at that time.
	 */
	private ChannelPipelineFactory createServerPipelineFactory(final short port) {
		return new ChannelPipelineFactory() {
			@Override
			public ChannelPipeline getPipeline() {
				return Channels.pipeline(
						new LocalServerHandler(forwardChannel, adminHandler, port));
			}
		};
	}

	private void connectAdminChannel()  {
		adminHandler = new MuxerAdminHandler();
		adminHandler.setMuxer(this);
		adminHandler.setStartupFuture(startupFuture);
		// The accepted side of this in-VM link gets a LocalServerHandler with port 0, and the
		// client side built below runs adminHandler. The connect is not waited for.
		LocalAddress localAdminChannelAddress = setupLocalServer((short)0);

		ClientBootstrap clientBootstrap = new ClientBootstrap(new DefaultLocalClientChannelFactory());
		clientBootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			@Override
			public ChannelPipeline getPipeline() {
				return Channels.pipeline(adminHandler);
			}
		});
		clientBootstrap.connect(localAdminChannelAddress);
	}

	/**
	 * Closes in this order: admin handler, local servers, slot channels, then the forward channel.
	 * channelConnected must have run first.
	 */
	public void shutdown() {
		adminHandler.shutdown();

		// Iterating a synchronizedMap view needs the map's own lock.
		synchronized(localServers) {
			for(Channel ch : localServers.values() ) {
				ch.close();
			}
		}

		synchronized(slotMapping) {
			for(Channel ch : slotMapping.values() ) {
				ch.close();
			}
		}

		//TODO: initiate Shutdown to the other side.
		forwardChannel.disconnect();
	}



	public ChannelFuture getStartupFuture() {
		return startupFuture;
	}



	public void setConnectionListener(IConnectionListener connectionListener) {
		this.connectionListener = connectionListener;
	}
}
