/*
 * Reports the outcome of the proxy connect future to the caller's connect future. On failure it
 * also raises the cause as an exception event on the proxy channel.
 */
package app.sync;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.socket.SocketChannel;

class ProxyConnectListener implements ChannelFutureListener {

    final ProxyChannel owner;
    private final ChannelFuture future;
    private final SocketChannel channel;

    ProxyConnectListener(ProxyChannel owner, ChannelFuture future, SocketChannel channel) {
        this.owner = owner;
        this.future = future;
        this.channel = channel;
    }

    @Override
    public void operationComplete(ChannelFuture realChannelFuture) {
        // Reads owner.connectFuture rather than the argument; ProxyChannel registers this listener
        // on that same future.
        if (owner.connectFuture.isSuccess()) {
            future.setSuccess();
        } else {
            future.setFailure(owner.connectFuture.getCause());
            Channels.fireExceptionCaught(channel, owner.connectFuture.getCause());
        }
    }
}
