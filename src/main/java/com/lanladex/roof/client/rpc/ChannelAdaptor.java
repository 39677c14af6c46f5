package com.lanladex.roof.client.rpc;

import org.jboss.netty.channel.Channel;
import org.msgpack.rpc.transport.ClientTransport;

/**
 * Sends RPC messages over a Netty channel.
 */
class ChannelAdaptor implements ClientTransport {
	private final Channel channel;

	ChannelAdaptor(Channel channel) {
		this.channel = channel;
	}

	@Override
	public void sendMessage(Object msg) {
		channel.write(msg);
	}

	@Override
	public void close() {
		channel.close();
	}

	boolean isWritable() {
		return channel.isWritable();
	}
}
