/*
 * Turns downstream events on a proxy channel into calls on its real operations, passing each the
 * event's future. State events map to close, bind, unbind, connect or interest-ops calls, and
 * message events write their buffer. Events of any other kind are dropped.
 */
package app.sync;

import java.net.SocketAddress;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.AbstractChannelSink;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelState;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.MessageEvent;

final class ProxyChannelSink extends AbstractChannelSink {

	@Override
	public void eventSunk(ChannelPipeline pipeline, ChannelEvent event) {
		ProxyChannel proxyChannel = (ProxyChannel) event.getChannel();
		ChannelFuture future = event.getFuture();
		if (event instanceof ChannelStateEvent) {
			ChannelStateEvent stateEvent = (ChannelStateEvent) event;
			ChannelState state = stateEvent.getState();
			Object value = stateEvent.getValue();
			switch (state) {
			case OPEN:
				// Only a close request (value FALSE) acts; an open request does nothing.
				if (Boolean.FALSE.equals(value)) {
					proxyChannel.closeReal(future);
				}
				break;
			case BOUND:
				if (value != null) {
					proxyChannel.bindReal((SocketAddress) value, future);
				} else {
					proxyChannel.unbindReal(future);
				}
				break;
			case CONNECTED:
				if (value != null) {
					proxyChannel.connectReal((SocketAddress) value, future);
				} else {
					// A null connected value means disconnect, which is handled as a full close.
					proxyChannel.closeReal(future);
				}
				break;
			case INTEREST_OPS:
				proxyChannel.setInterestOpsReal((Integer) value, future);
				break;
			}

		} else if (event instanceof MessageEvent) {
			MessageEvent messageEvent = (MessageEvent) event;
			// The message must be a ChannelBuffer, or the cast throws ClassCastException.
			proxyChannel.writeReal((ChannelBuffer) messageEvent.getMessage(), future);
		}
	}

}
