/*
 * Client side of the relay handshake. On connect it writes a RelayInitMessage with the device and
 * session ids and holds back the connected event. When a RelayInitReply arrives, it removes the
 * relay codec and itself from the pipeline, then fires channelConnected upstream.
 */
package com.lanladex.roof.client.remoteaccess.relay;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.exception.RoofException;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;

/**
 * Handshake on the client side.
 * Sends an RelayInitMessage and expects a RelayInitReply to be received for completing the handshake.
 */
public class RelayInitiator extends SimpleChannelHandler {
	private volatile boolean handshakeComplete = false;
	private DeviceId deviceId;
	private long sessionId;

	public RelayInitiator(DeviceId deviceId, long sessionId) {
		this.deviceId = deviceId;
		this.sessionId = sessionId;
	}

	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) {
		// channelConnected is not passed upstream here, so later handlers only learn of the
		// connection after the reply.
		RelayInitMessage msg = new RelayInitMessage(deviceId, sessionId);
		ChannelFuture future = Channels.future(ctx.getChannel());
		Channels.write(ctx, future, msg);
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
		if ( handshakeComplete ) {
			super.messageReceived(ctx, e);
			return;
		}
		Object obj = e.getMessage();
		// Before the reply, any other message is dropped.
		if ( obj instanceof RelayInitReply ) {
			handshakeComplete = true;

			//remove encoder and decoder:
			ctx.getPipeline().remove("relay-decoder");
			ctx.getPipeline().remove("relay-encoder");
			//remove initiator handler:
			ctx.getPipeline().remove(this);

			RelayInitReply reply = (RelayInitReply)e.getMessage();
			// The pipeline is already stripped by the time a nonzero error throws, so
			// channelConnected is never fired upstream.
			if ( reply.getError() != 0 ) {
				throw new RoofException("received error "+reply.getError()+" in relay init reply");
			}

			Channels.fireChannelConnected(ctx, e.getRemoteAddress() );
		}
	}

}
