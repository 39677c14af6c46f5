/*
 * Bridges one accepted local socket to a slot on the muxer channel. On connect it asks the admin
 * handler for a remote connection. Data that arrives before a slot exists is held as listeners on
 * initFuture, which setSlot completes, so early bytes are forwarded once the slot is known. Each
 * forwarded buffer is cut into DataMessage chunks of at most MAX_DATA_SIZE bytes and written to
 * the forward channel. On disconnect the admin handler is told to release the slot.
 */
package com.lanladex.roof.client.remoteaccess.muxer;

import com.lanladex.roof.client.remoteaccess.muxer.messages.DataMessage;

import java.nio.channels.ClosedChannelException;

import app.sync.TextCodec;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Forwards data to muxer and vice versa.
 * 
 */
public class LocalServerHandler extends SimpleChannelHandler {
	private static final Logger log = LoggerFactory.getLogger(LocalServerHandler.class);
	
	/**
	 * 0xff0 is 4080 bytes. For example, a 10000-byte buffer is sent as chunks of 4080, 4080 and
	 * 1840.
	 */
	private static final int MAX_DATA_SIZE = 0xff0;
	private Channel forwardChannel;
	/**
	 * A slot of -1 means none has been assigned yet, and setSlot asserts that it is assigned only
	 * once.
	 */
	private byte slot = -1;
	private ChannelFuture initFuture;
	private MuxerAdminHandler admin;
	private short remotePort;

	public LocalServerHandler(Channel forwardChannel, MuxerAdminHandler admin, 
			short remotePort) {
		this.forwardChannel = forwardChannel;
		this.admin = admin;
		this.remotePort = remotePort;
		// The future is bound to the forward channel but is completed only by setSlot, never by
		// channel activity.
		this.initFuture = Channels.future(forwardChannel);
	}

	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e)
			throws Exception {
		log.debug("channelConnected slot {}", slot);
		admin.requestConnection(ctx, remotePort);
		super.channelConnected(ctx, e);
	}

	@Override
	public void channelDisconnected(ChannelHandlerContext ctx,
			ChannelStateEvent e) throws Exception {
		log.debug("channel disconnected for slot {}", slot);
		// If no slot was ever assigned, -1 is passed, and the admin handler acts only if the muxer
		// reports that slot as mapped.
		admin.disconnect(slot);
		super.channelDisconnected(ctx, e);
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx,
			final MessageEvent event) {
		log.trace("messageReceived for slot {} msg {}", slot, event.getMessage());
		// Once initFuture is complete, addListener runs the listener at once on this thread.
		// Before that, each event waits until setSlot.
		this.initFuture.addListener(new ChannelFutureListener() {
			@Override
			public void operationComplete(ChannelFuture future) {
				forwardMessage(event);
			}
		});
	}

	// forward message
    final void forwardMessage(MessageEvent event) {
		ChannelBuffer buf = (ChannelBuffer) event.getMessage();
		Object out;
		while (buf.readable()) {
			// readSlice advances the reader index and shares the buffer's content without copying,
			// so the loop ends when every byte has been sliced.
			ChannelBuffer slice = buf.readSlice(Math.min(buf.readableBytes(),
					MAX_DATA_SIZE));
			if (log.isTraceEnabled())
				log.trace("sending to slot {}, payload: {}", slot, slice.toString(TextCodec.CHARSET));
			out = new DataMessage(slot, slice);
			forwardChannel.write(out);
		}
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
		// Errors from an already closed channel are expected after teardown and are logged only at
		// debug level. No exception is passed further up the pipeline.
		if (!(e.getCause() instanceof ClosedChannelException))
			log.error("error in local server for slot " + slot, e.getCause());
		else {
			log.debug("channel closed for slot {} discarding packet", slot);
		}
	}

	public void setSlot(byte slot) {
		assert this.slot == -1;
		this.slot = slot;
		// Completing the future releases every forwardMessage call queued in messageReceived.
		this.initFuture.setSuccess();
	}

}
