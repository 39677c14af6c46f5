package com.lanladex.roof.client.remoteaccess.muxer.messages;

import org.jboss.netty.channel.ChannelHandlerContext;

/**
 * Asks the device for a slot connected to one of its ports. The local context that asked stays
 * here, off the wire, until the reply arrives.
 */
public class Connect extends AdminMessage {
	private final ChannelHandlerContext context;

	public Connect(int requestId, short remotePort, int applicationId, ChannelHandlerContext context) {
		super(frame(CONNECT, 10));
		setInt(2, requestId);
		setShort(6, remotePort);
		setInt(8, applicationId);
		this.context = context;
	}

	Connect(byte[] bytes) {
		super(bytes);
		this.context = null;
	}

	public int getRequestId() {
		return getInt(2);
	}

	public short getRemotePort() {
		return getShort(6);
	}

	public int getApplicationId() {
		return getInt(8);
	}

	public ChannelHandlerContext getContext() {
		return context;
	}
}
