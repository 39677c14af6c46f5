package com.lanladex.roof.client.remoteaccess.muxer.messages;

import org.jboss.netty.channel.ChannelHandlerContext;

/**
 * Asks the device for a slot connected to one of its ports. The local context that asked stays
 * here, off the wire, until the reply arrives.
 */
public class Connect {
	private final int requestId;
	private final short remotePort;
	private final int applicationId;
	private final ChannelHandlerContext context;

	public Connect(int requestId, short remotePort, int applicationId, ChannelHandlerContext context) {
		this.requestId = requestId;
		this.remotePort = remotePort;
		this.applicationId = applicationId;
		this.context = context;
	}

	public int getRequestId() {
		return requestId;
	}

	public short getRemotePort() {
		return remotePort;
	}

	public int getApplicationId() {
		return applicationId;
	}

	public ChannelHandlerContext getContext() {
		return context;
	}
}
