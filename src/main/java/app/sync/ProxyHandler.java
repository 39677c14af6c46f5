package app.sync;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

/**
 * Last handler of the real channel: hands what arrives there on to the user pipeline of its
 * {@link ProxyChannel}. The proxy channel counts as connected once the proxy handshake is done.
 */
class ProxyHandler extends SimpleChannelUpstreamHandler {

    private final ProxyChannel owner;

    ProxyHandler(ProxyChannel owner) {
        this.owner = owner;
    }

    @Override
    public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) {
        owner.connectFuture.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                if (future.isSuccess()) {
                    Channels.fireChannelBound(owner, owner.getLocalAddress());
                    Channels.fireChannelConnected(owner, owner.getRemoteAddress());
                }
            }
        });
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
        Channels.fireMessageReceived(owner, e.getMessage());
    }

    @Override
    public void channelInterestChanged(ChannelHandlerContext ctx, ChannelStateEvent e) {
        Channels.fireChannelInterestChanged(owner);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
        Channels.fireExceptionCaught(owner, e.getCause());
    }

    @Override
    public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
        boolean wasConnected = owner.connectFuture.isSuccess();
        if (owner.setClosed()) {
            if (wasConnected) {
                Channels.fireChannelDisconnected(owner);
                Channels.fireChannelUnbound(owner);
            }
            Channels.fireChannelClosed(owner);
        }
    }
}
