/*
 * Watches the real channel's TCP connect and raises the cause as an exception event only on
 * failure. Success is left to ProxyConnectListener.
 */
package app.sync;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.socket.SocketChannel;

class ConnectFailureListener implements ChannelFutureListener {
    final ProxyChannel owner;
    private final SocketChannel channel;

    ConnectFailureListener(ProxyChannel owner, SocketChannel channel) {
        this.owner = owner;
        this.channel = channel;
    }

    @Override
    public void operationComplete(final ChannelFuture realFuture) {
        if (!realFuture.isSuccess()) {
            realFuture.setFailure(realFuture.getCause());

            // ProxyChannel passes itself as channel, so handlers in the user's pipeline see the
            // connect error.
            Channels.fireExceptionCaught(channel, realFuture.getCause());
        }
    }
}
