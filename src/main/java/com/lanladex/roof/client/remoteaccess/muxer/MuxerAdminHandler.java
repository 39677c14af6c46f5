/*
 * Runs the muxer control protocol on the tunnel channel. When the channel connects, it stores the
 * channel and sends Start, and the StartReply status completes the startup future set by
 * setStartupFuture. requestConnection maps port 0 directly to slot 0. Any other port sends a
 * Connect under a new request id, held until the matching ConnectReply either binds the returned
 * slot to the local channel or closes that channel. Disconnect messages remove slot mappings from
 * the muxer set by setMuxer, and sync-loss messages are raised as exceptions. setMuxer,
 * setStartupFuture and a connected channel are needed before the other methods are used.
 */
package com.lanladex.roof.client.remoteaccess.muxer;

import com.lanladex.roof.client.remoteaccess.muxer.messages.Close;
import com.lanladex.roof.client.remoteaccess.muxer.messages.Connect;
import com.lanladex.roof.client.remoteaccess.muxer.messages.ConnectReply;
import com.lanladex.roof.client.remoteaccess.muxer.messages.Disconnect;
import com.lanladex.roof.client.remoteaccess.muxer.messages.DisconnectReply;
import com.lanladex.roof.client.remoteaccess.muxer.messages.Start;
import com.lanladex.roof.client.remoteaccess.muxer.messages.StartReply;
import com.lanladex.roof.client.remoteaccess.muxer.messages.SyncLost;
import com.lanladex.roof.client.remoteaccess.muxer.messages.SyncLostManagement;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MuxerAdminHandler extends SimpleChannelHandler {
	private static final Logger log = LoggerFactory.getLogger(MuxerAdminHandler.class);

	public static final int MUXER_API_VERSION = 1;
	// identification for mapping application
	private static final int APPLICATION_ID = 0x1234;
	/**
	 * The counter starts at 0, so the first request id is 1.
	 */
	private AtomicInteger requestIds = new AtomicInteger();
	/**
	 * Holds pending Connect requests by request id. An entry stays until its ConnectReply arrives,
	 * and shutdown also walks the entries still waiting.
	 */
	private Map<Integer, Connect> connectionRequests = new ConcurrentHashMap<Integer, Connect>();
	private ChannelFuture startupFuture;
	private MuxerHandler muxer;
	private Channel channel;

	void setMuxer(MuxerHandler muxer) {
		this.muxer = muxer;
	}

	void setStartupFuture(ChannelFuture startupFuture) {
		this.startupFuture = startupFuture;
	}

	void requestConnection(ChannelHandlerContext ctx, short remotePort) {
		if (remotePort == 0) {
			// A port 0 request needs no round trip: slot 0 is assigned locally and mapped at once.
			initMapping((byte)0, ctx);
		} else {
			int requestId = requestIds.incrementAndGet();
			Connect connect = new Connect(requestId, remotePort,
					APPLICATION_ID, ctx);
			connectionRequests.put(requestId, connect);
			// The mask prints the port unsigned, so a short of -25536 logs as 40000.
			log.debug("requesting connect to port {}", remotePort & 0xffff);
			channel.write(connect);
		}
	}

	void shutdown() {
		log.debug("closing connection");
		try {
			// Waits until Close has been written before disconnecting, so the peer can see it. An
			// interrupt is rethrown unchecked.
			channel.write(new Close()).await();
			channel.disconnect();
			// Requests that never got a reply have their local channels disconnected, and any
			// thread waiting on their handler's monitor is woken.
			for (Connect conn : connectionRequests.values()) {
				conn.getContext().getChannel().disconnect();
				Object handler = conn.getContext().getHandler();
				// notifyAll requires holding the handler's monitor, so the call is wrapped in
				// synchronized.
				synchronized (handler) {
					handler.notifyAll();
				}
			}
		} catch (InterruptedException e) {
			throw rethrow(e);
		}
	}

	public void disconnect(byte slot) {
		// if we have been spawned a server due to
		// a remote port 0 mapping, tell immediately
		// the muxer that he is disconnected.
		if (muxer.isMapped(slot)) {
			log.debug("requesting disconnect of slot {}", slot);
			// Slot 0 exists only locally, so it is removed directly. Other slots send Disconnect
			// and are removed when the DisconnectReply comes back.
			if (slot == 0) {
				muxer.removeMapping(slot);
			} else {
				// If the tunnel is no longer connected, nothing is sent and the mapping is left in
				// place.
				if (channel.isConnected()) {
					// The mask turns the signed byte into the unsigned slot number, so -56 is sent
					// as 200.
					Disconnect disconnect = new Disconnect((short) (slot & 0xff));
					channel.write(disconnect);
				}
			}
		} else {
			log.debug("slot {} is already disconnected", slot);
		}
	}

	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e)
			throws Exception {
		channel = ctx.getChannel();
		// The connected event is passed on first, and then Start opens the muxer session on the
		// stored channel.
		super.channelConnected(ctx, e);
		Start start = new Start(MUXER_API_VERSION, APPLICATION_ID, 0);
		channel.write(start);
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
			throws Exception {
		Object msg = e.getMessage();
		if (msg instanceof ConnectReply) {
			// The status number is used as an index into Status.values(), so 0 maps to the first
			// constant. A number outside that range throws ArrayIndexOutOfBoundsException.
			Status status = Status.values()[((ConnectReply) msg).getStatus()];
			Connect request = connectionRequests
					.remove(((ConnectReply) msg).getRequestId());
			if (status == Status.OK) {
				short slot = ((ConnectReply) msg).getSlot();
				// Narrowing to byte maps slot 200 to -56, which matches the 0xff mask used when
				// sending Disconnect.
				initMapping((byte)slot, request.getContext());
				log.debug("connected slot {} to {}", slot, request.getContext().getChannel());
			} else {
				log.error("failed to connect to remote port {}, error {}",
						request.getContext().getChannel(), status);
				request.getContext().getChannel().close();
			}
		} else if (msg instanceof StartReply) {
			Status status = Status.values()[((StartReply) msg).getStatus()];
			log.debug("muxer started status {} server {}", status, ((StartReply) msg).getServer());
			if (status == Status.OK)
				startupFuture.setSuccess();
			else
				startupFuture.setFailure(new Exception());
		} else if (msg instanceof Disconnect) {
			byte slot = (byte) ((Disconnect) msg).getSlot();
			boolean status = muxer.removeMapping(slot);
			log.debug("disconnect request slot {} status {}", slot, status);
			Object reply = new DisconnectReply(slot, 
					status? Status.OK.ordinal() : Status.GENERIC_ERROR.ordinal());
			channel.write(reply);
		} else if (msg instanceof DisconnectReply) {
			byte slot = ((DisconnectReply) msg).getSlot();
			muxer.removeMapping(slot);
			log.debug("disconnect reply slot {}, status {}", slot, ((DisconnectReply) msg).getStatus());
		} else if (msg instanceof SyncLost || msg instanceof SyncLostManagement) {
			// The thrown exception travels up the pipeline as an exception event rather than being
			// handled here.
			throw new Exception("muxer error " + msg);
		}
	}

	private void initMapping(byte slot, ChannelHandlerContext ctx) {
		((LocalServerHandler)ctx.getHandler()).setSlot(slot);
		muxer.setMapping(slot, ctx.getChannel());
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Because of type erasure the cast does nothing at runtime, so the checked exception is
		// thrown unwrapped. The RuntimeException return type lets callers write "throw
		// rethrow(e)".
		throw (T) thrown;
	}
}
