/*
 * Produces ProxyChannel instances whose inner sockets come from a delegate client factory, with
 * one ProxyChannelSink shared among all of them. Resource release and shutdown pass straight to
 * the delegate.
 */
package app.sync;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelSink;
import org.jboss.netty.channel.socket.ClientSocketChannelFactory;
import org.jboss.netty.channel.socket.SocketChannel;

public final class ProxyChannelFactory implements ClientSocketChannelFactory {

    private final ChannelSink sink = new ProxyChannelSink();
    private final ClientSocketChannelFactory delegateFactory;

    public ProxyChannelFactory(final ClientSocketChannelFactory delegateChannelFactory) {
        this.delegateFactory = delegateChannelFactory;
    }

    @Override
    public SocketChannel newChannel(final ChannelPipeline pipeline) {
        // The delegate is handed to each channel, which creates its own inner channel from it.
        return new ProxyChannel(this, pipeline, sink, delegateFactory);
    }

    @Override
    public void releaseExternalResources() {
        delegateFactory.releaseExternalResources();
    }

    @Override
    public void shutdown() {
        delegateFactory.shutdown();
    }
}
