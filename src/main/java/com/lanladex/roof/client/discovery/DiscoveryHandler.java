/*
 * Runs the UDP discovery protocol on the channels it is given. It sends announces, browses, browse
 * replies and leaves under the local host id, and it gathers incoming info messages into
 * tempHosts. A browse, whether sent or received, opens a two-second collection window through
 * startUpdate. When the window closes, the collected hosts go to JavaDiscoveryManager.updateHosts
 * as one batch, so any host not heard from in that window is dropped there. All setters and
 * addChannel must be called before anything is sent.
 */
package com.lanladex.roof.client.discovery;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.client.discovery.messages.AnnounceMessage;
import com.lanladex.roof.client.discovery.messages.BrowseMessage;
import com.lanladex.roof.client.discovery.messages.DeviceInfo;
import com.lanladex.roof.client.discovery.messages.DiscoveryMessage;
import com.lanladex.roof.client.discovery.messages.HostId;
import com.lanladex.roof.client.discovery.messages.InfoMessage;
import com.lanladex.roof.client.discovery.messages.LeaveMessage;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles UDP discovery messages.
 */
public class DiscoveryHandler extends SimpleChannelHandler {
	private static final Logger log = LoggerFactory
			.getLogger(DiscoveryHandler.class);
	private HostId ownHostId;
	private DeviceInfo[] localDevices;
	private HashMap<HostId, DiscoveryHost> tempHosts = new HashMap<HostId, DiscoveryHost>();
	/**
	 * The int counter is cast to short on each use, so after 32767 the sequence numbers sent wrap
	 * round to -32768.
	 */
	private AtomicInteger sequenceNumber = new AtomicInteger();
	private List<Channel> channels = new ArrayList<Channel>();
	private InetSocketAddress sendAddress;
	private ScheduledExecutorService executor;
	private JavaDiscoveryManager javaDiscoveryManager;
	/**
	 * Set while a collection window is open. getAndSet in startUpdate lets only the first caller
	 * clear tempHosts and schedule the task that closes the window.
	 */
	AtomicBoolean updatePending = new AtomicBoolean();
	private ScheduledFuture<?> browseTask;

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
			throws Exception {
		if (e.getMessage() instanceof DiscoveryMessage) {
			DiscoveryMessage m = (DiscoveryMessage) e.getMessage();
			log.trace("received message {}", m);
			HostId hostId = m.getHostId();
			for (Object msg : m.getMessages()) {
				if (msg instanceof InfoMessage) {
					// Info that arrives outside a window is still stored, but the next startUpdate
					// clears tempHosts before anything reads it.
					if (!updatePending.get()) {
						log.info("received info message while not updating {}",
								m);
					}
					updateHost(m.getHostId(), (InfoMessage) msg,
							e.getRemoteAddress());
				} else if (msg instanceof BrowseMessage) {
					startUpdate();
					// A browse that carries this host's own id still opens a window but gets no
					// reply, because this host's info already travels inside its own browse.
					if (!ownHostId.equals(hostId))
						sendBrowseReply(m.getSequenceNumber(), e.getChannel());
				} else if (msg instanceof LeaveMessage) {
					removeHost(m.getHostId());
				}
			}
		}
		super.messageReceived(ctx, e);
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
		log.error("discovery error", e.getCause());
	}

	/**
	 * Finds or creates the host under the tempHosts lock, then adds the sender's IP and each
	 * listed device outside it; the third and fifth DiscoveryDevice arguments are filled with an
	 * empty string and 0.
	 */
	void updateHost(HostId hostId, InfoMessage msg, SocketAddress remoteAddress) {
		DiscoveryHost host = null;
		synchronized (tempHosts) {
			host = tempHosts.get(hostId);
			if (host == null) {
				host = new DiscoveryHost(hostId);
				tempHosts.put(hostId, host);
			}
		}

		if (remoteAddress instanceof InetSocketAddress)
			host.addAddress(((InetSocketAddress) remoteAddress).getAddress());

		for (DeviceInfo info : msg.getDeviceInfos()) {
			host.addDevice(new DiscoveryDevice(info.getDeviceId(), info
					.getDeviceType(), "", info.getName(), 0));
		}
	}

	void removeHost(HostId hostId) {
		synchronized (tempHosts) {
			tempHosts.remove(hostId);
		}
		// A leave goes to the manager at once rather than waiting for the window, so listeners see
		// the host disappear immediately.
		javaDiscoveryManager.removeHost(hostId);
	}

	public void shutdown() {
		DiscoveryMessage leave = new DiscoveryMessage(ownHostId,
				(short) sequenceNumber.incrementAndGet());
		leave.addMessage(new LeaveMessage());
		for (Channel channel : channels) {
			// Each channel is closed when its own write completes, whether the write succeeded or
			// failed.
			Channels.write(channel, leave, sendAddress).addListener(
					new ChannelFutureListener() {
						@Override
						public void operationComplete(ChannelFuture future)
								throws Exception {
							future.getChannel().close();
						}
					});
		}
	}

	public void sendAnnounceMessage() {
		DiscoveryMessage m = new DiscoveryMessage(ownHostId,
				(short) sequenceNumber.incrementAndGet());
		m.addMessage(new BrowseMessage());
		m.addMessage(new AnnounceMessage());
		m.addMessage(new InfoMessage(localDevices));
		startUpdate();
		sendMessage(m);
	}

	public void sendBrowseMessage() {
		DiscoveryMessage m = new DiscoveryMessage(ownHostId,
				(short) sequenceNumber.incrementAndGet());
		m.addMessage(new BrowseMessage());
		m.addMessage(new InfoMessage(localDevices));
		// The window opens before sending, as for the announce: a browse sent to one host (the
		// discovery.address) does not come back to open it as the group's looped-back one does.
		startUpdate();
		sendMessage(m);
	}

	public void sendBrowseReply(short sequenceNumber, Channel channel) {
		// The reply reuses the sequence number of the browse it answers and goes to the send
		// address, not back to the sender.
		DiscoveryMessage m = new DiscoveryMessage(ownHostId, sequenceNumber);
		m.addMessage(new InfoMessage(localDevices));
		Channels.write(channel, m, sendAddress);
	}
	
	private void sendMessage(DiscoveryMessage m) {
		for (Channel channel : channels) {
			Channels.write(channel, m, sendAddress);
		}
	}
	
	public void setDeviceId(DeviceId deviceId) {
		ownHostId = new HostId(deviceId);
	}

	void setLocalDevices(List<DeviceInfo> devices) {
		this.localDevices = devices.toArray(new DeviceInfo[devices.size()]);
	}

	public void setSendAddress(InetSocketAddress sendAddress) {
		this.sendAddress = sendAddress;
	}

	final void updateHosts() {
		synchronized (tempHosts) {
			// Handing over the batch and clearing it under one lock means an info arriving at the
			// same moment lands either in this batch or in the next one.
			javaDiscoveryManager.updateHosts(tempHosts.values());
			tempHosts.clear();
		}
	}

	synchronized void rescheduleBrowseTask() {
		if (browseTask != null)
			browseTask.cancel(false);
		// Cancelling the previous task and scheduling anew means a periodic browse is sent only
		// after a full minute in which no window started.
		browseTask = executor.schedule(new Runnable() {
			@Override
			public void run() {
				sendBrowseMessage();
			}
		}, 1 * 60 * 1000, TimeUnit.MILLISECONDS);
	}

	void startUpdate() {
		if (!updatePending.getAndSet(true)) {
			synchronized (tempHosts) {
				tempHosts.clear();
			}
			executor.schedule(new Runnable() {
				@Override
				public void run() {
					updateHosts();
					// updatePending is cleared only after the batch has been handed over, so a new
					// window cannot open midway through that handover.
					updatePending.set(false);
				}
			}, 2 * 1000, TimeUnit.MILLISECONDS);
		}
		rescheduleBrowseTask();
	}

	void setExecutor(ScheduledExecutorService executor) {
		this.executor = executor;
	}

	void setDiscoveryManager(JavaDiscoveryManager javaDiscoveryManager) {
		this.javaDiscoveryManager = javaDiscoveryManager;
	}

	void addChannel(Channel channel) {
		channels.add(channel);
	}
}
