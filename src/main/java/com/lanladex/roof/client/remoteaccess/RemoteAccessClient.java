/*
 * Opens a multiplexed remote-access TCP connection, either directly or through a relay, and
 * exposes port mappings over it. Each connect call shuts down the previous MuxerHandler and builds
 * a fresh one with the current listener. It then installs a pipeline factory that captures the
 * certificate, secret key and muxer on the shared bootstrap, connects, and blocks until the
 * muxer's startup future completes. setCertificate, and setOwnDeviceId for relayed use, must be
 * called before connecting, because the factory takes their values at that moment. The mapping
 * methods and dispose go through the current muxer, so they need a prior connect.
 */
package com.lanladex.roof.client.remoteaccess;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.client.remoteaccess.muxer.MuxerHandler;
import com.lanladex.roof.remoteaccess.IConnectionListener;
import com.lanladex.roof.remoteaccess.IRemoteAccessClient;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

import app.sync.DataBlock;
import app.sync.Certificate;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.socket.ClientSocketChannelFactory;
import org.jboss.netty.handler.execution.OrderedDownstreamThreadPoolExecutor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteAccessClient implements IRemoteAccessClient {
	private static final Logger log = LoggerFactory
			.getLogger(RemoteAccessClient.class);

	/**
	 * Netty bootstrap option key that disables Nagle's algorithm, so small muxer frames are sent
	 * at once.
	 */
	private static final String TCP_NO_DELAY = "tcpNoDelay";

	private Certificate certificate;
	private ClientBootstrap bootstrap;
	private OrderedDownstreamThreadPoolExecutor downstreamExecutor;
	private MuxerHandler muxer;
	private IConnectionListener connectionListener;
	private DeviceId ownDeviceId;

	public RemoteAccessClient(ClientSocketChannelFactory clientSocketChannelFactory) {
		bootstrap = new ClientBootstrap(clientSocketChannelFactory);
		// A single thread is shared by every pipeline this client builds, so downstream writes
		// keep their order. dispose shuts it down.
		downstreamExecutor = new OrderedDownstreamThreadPoolExecutor(1);
	}

	public void setCertificate(Certificate certificate) {
		this.certificate = certificate;
	}

	public void setOwnDeviceId(DeviceId ownDeviceId) {
		this.ownDeviceId = ownDeviceId;
	}

	@Override
	public boolean connect(InetAddress addr, int port, DataBlock secretKey)
			throws InterruptedException {
		log.info("connecting to " + addr + ":" + port);
		// Only one muxer is live at a time, so the previous one is shut down before it is
		// replaced.
		if (muxer != null) {
			muxer.shutdown();
		}
		muxer = new MuxerHandler();
		muxer.setConnectionListener(connectionListener);
		RemoteAccessPipelineFactory pipelineFactory = new RemoteAccessPipelineFactory(
				certificate, secretKey, muxer);
		pipelineFactory.setDownstreamExecutor(downstreamExecutor);
		bootstrap.setPipelineFactory(pipelineFactory);
		bootstrap.setOption(TCP_NO_DELAY, true);
		// The connect is asynchronous. Its result is judged by the muxer's startup future, not by
		// the TCP connect future.
		bootstrap.connect(new InetSocketAddress(addr, port));
		
		// Blocks the calling thread and throws InterruptedException if it is interrupted while
		// waiting.
		muxer.getStartupFuture().await();
		return muxer.getStartupFuture().isSuccess();
	}

	@Override
	/**
	 * connect to a relay with a session-id of relaySessionId
	 */
	public boolean connectRelayed(InetAddress addr, int port,
			long relaySessionId, DataBlock secretKey) throws InterruptedException {
		log.info("connecting relayed to " + addr + ":" + port);
		if (muxer != null) {
			muxer.shutdown();
		}
		muxer = new MuxerHandler();
		muxer.setConnectionListener(connectionListener);
		
		RemoteAccessPipelineFactory pipelineFactory = new RemoteAccessPipelineFactory(
				certificate, secretKey, muxer, relaySessionId, ownDeviceId);
		pipelineFactory.setDownstreamExecutor(downstreamExecutor);
		bootstrap.setPipelineFactory(pipelineFactory);
		bootstrap.setOption(TCP_NO_DELAY, true);
		bootstrap.connect(new InetSocketAddress(addr, port));
		
		muxer.getStartupFuture().await();
		return muxer.getStartupFuture().isSuccess();
	}
	
	@Override
	public SocketAddress mapRemotePortToLocalhost(int port) {
		// The port is narrowed to short but keeps its low 16 bits. For example, 40000 becomes
		// -25536 and is read back as 40000 when masked with 0xffff.
		return muxer.setupLocalhostServer((short) port);
	}

	@Override
	public SocketAddress mapRemotePortToInternalAddress(int port) {
		return muxer.setupLocalServer((short) port);
	}

	@Override
	public boolean unmapRemotePortMapping(SocketAddress localServerAddress) {
		return muxer.removeLocalServer(localServerAddress);
	}

	@Override
	public void dispose() {
		muxer.shutdown();
		downstreamExecutor.shutdown();
	}

	@Override
	public void setConnectionListener(IConnectionListener listener) {
		// The listener is stored for muxers created by later connects and is also pushed to the
		// current muxer if one exists.
		this.connectionListener = listener;
		if (this.muxer != null) {
			this.muxer.setConnectionListener(listener);
		}
	}

}
