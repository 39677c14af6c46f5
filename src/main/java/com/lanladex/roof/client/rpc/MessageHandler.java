/*
 * Connects a Netty channel to a MessagePack RPC handler: it gives decoded Value messages to the
 * RpcMessageHandler through one ChannelAdaptor per opened channel. It also lets a caller block
 * until the channel can be written to.
 */
package com.lanladex.roof.client.rpc;

import app.sync.Clock;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.msgpack.rpc.transport.RpcMessageHandler;
import org.msgpack.type.Value;

class MessageHandler extends SimpleChannelUpstreamHandler {
	private RpcMessageHandler handler;
	ChannelAdaptor adaptor;

	MessageHandler(RpcMessageHandler setHandler) {
		handler = setHandler;
	}

	@Override
	public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e) {
		// Replaced on every channelOpen, so if one instance serves several channels the adaptor
		// belongs to the last one opened.
		adaptor = new ChannelAdaptor(e.getChannel());
		ctx.sendUpstream(e);
		// TODO: put adaptor into ctx?
		// TODO: protect channel closing and unregister
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
		Object msg = e.getMessage();
		if (!(msg instanceof Value)) {
			// Only MessagePack Value objects are consumed here; anything else travels on up the
			// pipeline.
			ctx.sendUpstream(e);
			return;
		}
		Value msgv = (Value) msg;
		handler.handleMessage(adaptor, msgv);
	}
	
	@Override
	public void channelInterestChanged(ChannelHandlerContext ctx,
			ChannelStateEvent e) {
		// Interest changes are not passed upstream; they only wake threads blocked in
		// waitUntilWriteable on this handler's monitor.
		synchronized(this) {
			this.notifyAll();
		}
	}

	public void waitUntilWriteable() {
		// Uses this handler as the monitor, so the notifyAll in channelInterestChanged is what
		// lets a waiter see writability change; it waits at most 60000 ms.
		Clock.waitOn(this, 60000, new Condition() {
			
			@Override
			public boolean holds() {
				return adaptor.isWritable();
			}
		});
	}
}
