/*
 * Builds the per-connection Netty pipeline for remote access. A relayed connection first gets a
 * relay framing codec keyed on RELAY_PROTOCOL_VERSION and a RelayInitiator holding the session id
 * and own device id. Every connection then gets tunnel framing keyed on SECURE_TUNNEL_MARKER, the
 * tunnel initiator, encryption, an execution handler, the muxer codec and finally the muxer.
 * Because handlers are appended in order, inbound data passes relay, tunnel, encryption and muxer
 * decoding in that order, and outbound writes run through them in reverse. The same muxer instance
 * goes into every pipeline this factory creates.
 */
package com.lanladex.roof.client.remoteaccess;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.client.remoteaccess.muxer.MuxerDecoder;
import com.lanladex.roof.client.remoteaccess.muxer.MuxerEncoder;
import com.lanladex.roof.client.remoteaccess.muxer.MuxerHandler;
import com.lanladex.roof.client.remoteaccess.relay.RelayInitiator;
import com.lanladex.roof.client.remoteaccess.tunnel.EncryptionHandler;
import com.lanladex.roof.client.remoteaccess.tunnel.SecureTunnelInitiator;
import com.lanladex.roof.client.serialization.TLVMessageSerializer;

import java.util.concurrent.Executor;

import app.sync.DataBlock;
import app.sync.Certificate;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.execution.ExecutionHandler;

public class RemoteAccessPipelineFactory implements ChannelPipelineFactory {
	public static final String RELAY_ENCODER = "relay-encoder";
	public static final String RELAY_DECODER = "relay-decoder";
	public static final String TUNNEL_ENCODER = "tunnel-encoder";
	public static final String TUNNEL_DECODER = "tunnel-decoder";
	// marker for secure tunnel messages
	final static byte SECURE_TUNNEL_MARKER = '^';
	// marker for relay messages
	final static byte RELAY_PROTOCOL_VERSION = 0x01;
	final static byte ADMIN_MARKER = 'F';

	private Certificate cert;
	private DataBlock dataBlock;
	/**
	 * Set to true only by the five-argument constructor, and it decides whether the relay layer is
	 * added.
	 */
	private boolean relayed = false;
	private MuxerHandler muxer;
	private long relaySessionId;
	private DeviceId ownDeviceId;
	private Executor downstreamExecutor;

	public RemoteAccessPipelineFactory(Certificate cert,
			DataBlock dataBlock, MuxerHandler muxer, long relaySessionId,
			DeviceId ownDeviceId) {
		// Delegates the common fields first, then records the relay-specific ones.
		this(cert, dataBlock, muxer);
		this.relaySessionId = relaySessionId;
		this.ownDeviceId = ownDeviceId;
		this.relayed = true;
	}

	public RemoteAccessPipelineFactory(Certificate cert,
			DataBlock dataBlock, MuxerHandler muxer) {
		this.cert = cert;
		this.dataBlock = dataBlock;
		this.muxer = muxer;
	}

	@Override
	public ChannelPipeline getPipeline() {
		ChannelPipeline chain = Channels.pipeline();
		TLVMessageSerializer serializer = RemoteAccessSerializer
				.getSecureTunnelSerializer();
		// The relay handlers must come before the tunnel handlers so that relay framing is
		// stripped before tunnel frames are decoded.
		if (relayed) {
			chain.addLast(RELAY_DECODER, new MarkerLenTLVDecoder(
					RELAY_PROTOCOL_VERSION, serializer, 0));
			chain.addLast(RELAY_ENCODER, new MarkerLenTLVEncoder(
					RELAY_PROTOCOL_VERSION, serializer, 0));
			chain.addLast("relay-initiator", new RelayInitiator(ownDeviceId,
					relaySessionId));

		}

		chain.addLast(TUNNEL_DECODER, new MarkerLenTLVDecoder(
				SECURE_TUNNEL_MARKER, serializer, -1));
		chain.addLast(TUNNEL_ENCODER, new MarkerLenTLVEncoder(
				SECURE_TUNNEL_MARKER, serializer, -1));
		// Both the certificate and the data block are passed as they were when this factory was
		// constructed.
		chain.addLast("tunnel-initiator", new SecureTunnelInitiator(cert,
				dataBlock));
		chain.addLast("encryption", new EncryptionHandler());
		// In Netty's ExecutionHandler(executor, handleDownstream, handleUpstream), true/false
		// moves only downstream events onto the executor. setDownstreamExecutor must run before
		// getPipeline, or a null executor is installed.
		chain.addLast("executor", new ExecutionHandler(downstreamExecutor, true, false));
		chain.addLast("muxer-decoder", new MuxerDecoder());
		chain.addLast("muxer-encoder", new MuxerEncoder());
		// The muxer sits last, so it receives fully decoded muxer messages, and its writes pass
		// down through the muxer encoder, executor and encryption.
		chain.addLast("muxer", muxer);

		return chain;
	}

	/** dispatch downstream message execution to other threads.
	 */
	public void setDownstreamExecutor(Executor downstreamExecutor) {
		this.downstreamExecutor = downstreamExecutor;
	}
}
