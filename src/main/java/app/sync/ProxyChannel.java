/*
 * Presents a Netty socket channel to the user's pipeline while the real I/O runs on an inner
 * channel, optionally through an HTTP proxy. The constructor builds that inner channel with an
 * HTTP codec, a proxy connect handler and a ProxyHandler bound to this channel, and the state
 * queries read from it. Each *Real method runs one operation on the inner channel and attaches a
 * listener that completes the caller's future.
 */
package app.sync;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.channels.NotYetConnectedException;

import javax.net.ssl.SSLEngine;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.AbstractChannel;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelSink;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.DefaultChannelPipeline;
import org.jboss.netty.channel.socket.ClientSocketChannelFactory;
import org.jboss.netty.channel.socket.SocketChannel;
import org.jboss.netty.handler.codec.http.HttpClientCodec;

public final class ProxyChannel extends AbstractChannel implements SocketChannel {
    /**
     * Holds the proxy settings and SSL context that connectReal reads.
     */
    private final ProxySocketChannelConfig config = new ProxySocketChannelConfig(this);
    final SocketChannel realChannel;
    /**
     * Future from the proxy connect handler. writeReal requires its success, and
     * ProxyConnectListener reports its outcome.
     */
    final ChannelFuture connectFuture;
    private final ProxyConnectHandler proxyHandler;
    /**
     * Target given to connectReal; write treats it like no address.
     */
    private InetSocketAddress targetAddress;

    ProxyChannel(final ChannelFactory factory, final ChannelPipeline pipeline, final ChannelSink sink, final ClientSocketChannelFactory realChannelFactory) {
        super(null, factory, pipeline, sink);
        final ChannelPipeline proxyChannelPipeline = new DefaultChannelPipeline();
        //first we need to add a HTTP client codec so that we can understand the responses from the http proxy server
        proxyChannelPipeline.addLast("http-codec", new HttpClientCodec());
        proxyHandler = new ProxyConnectHandler(false);
        proxyChannelPipeline.addLast("proxy-connector", proxyHandler);
        // Sits last in the inner pipeline, so upstream events reach it after the codec and the
        // connect handler.
        proxyChannelPipeline.addLast("handler", new ProxyHandler(this));
        realChannel = realChannelFactory.newChannel(proxyChannelPipeline);
        connectFuture = proxyHandler.getConnectFuture(realChannel);
        // Fired last so the user's pipeline sees a channel whose inner channel and connect future
        // already exist.
        Channels.fireChannelOpen(this);
    }

    SocketChannel getRealChannel() {
        return realChannel;
    }

    @Override
    public ProxySocketChannelConfig getConfig() {
        return config;
    }

    @Override
    public InetSocketAddress getLocalAddress() {
        // Addresses are those of the inner socket, which is the proxy when one is used.
        return realChannel.getLocalAddress();
    }

    @Override
    public InetSocketAddress getRemoteAddress() {
        return realChannel.getRemoteAddress();
    }

    @Override
    public boolean isBound() {
        return realChannel.isBound();
    }

    @Override
    public boolean isConnected() {
        return realChannel.isConnected();
    }

    @Override
    public int getInterestOps() {
        return realChannel.getInterestOps();
    }

    @Override
    public boolean isWritable() {
        return realChannel.isWritable();
    }

    @Override
    protected boolean setClosed() {
        return super.setClosed();
    }

    @Override
    public ChannelFuture write(final Object message, final SocketAddress remoteAddress) {
        // Accepts null, the connect target or the inner remote address. Any other destination
        // yields an unsupported-operation future instead of throwing.
        if (remoteAddress == null || remoteAddress.equals(targetAddress) || remoteAddress.equals(getRemoteAddress())) {
            return super.write(message, null);
        } else {
            return getUnsupportedOperationFuture();
        }
    }

    void bindReal(final SocketAddress localAddress, final ChannelFuture future) {
        realChannel.bind(localAddress).addListener(new BindListener(this, future));
    }

    void connectReal(final SocketAddress remoteAddress, final ChannelFuture future) {
        try {
            if (!(remoteAddress instanceof InetSocketAddress)) {
                // Caught below like any other failure, so callers see a failed future and an
                // exception event rather than a throw.
                throw new IllegalArgumentException("Only InetSocketAddresses are supported: " + remoteAddress.getClass().getName());
            }
            targetAddress = (InetSocketAddress) remoteAddress;
            final ProxyConfig proxySettings = config.buildProxy();
            // The target's host and port go to the connect handler, while proxySettings decide
            // where the socket actually connects.
            proxyHandler.setProxyHost(targetAddress.getHostName());
            proxyHandler.setProxyPort(targetAddress.getPort());
            proxyHandler.setProxySettings(proxySettings);
            // Each connect gets a fresh client-mode engine.
            if (config.getSslContext() != null) {
                final SSLEngine engine = config.getSslContext().createSSLEngine();
                engine.setUseClientMode(true);
                proxyHandler.setSslEngine(engine);
            }

            final InetSocketAddress connectAddress;

            if (proxySettings.isProxy()) {
                connectAddress = new InetSocketAddress(proxySettings.getProxyHost(), proxySettings.getProxyPort());
            } else {
                connectAddress = targetAddress;
            }
            final ChannelFuture connectRealFuture = realChannel.connect(connectAddress);
            // ConnectFailureListener only raises TCP errors; the caller's future waits for
            // connectFuture through ProxyConnectListener.
            connectRealFuture.addListener(new ConnectFailureListener(this, this));
            connectFuture.addListener(new ProxyConnectListener(this, future, this));
        } catch (final Exception e) {
            future.setFailure(e);
            Channels.fireExceptionCaught(this, e);
        }
    }

    void writeReal(final ChannelBuffer buffer, final ChannelFuture future) {
        // Also throws after connectFuture has failed, not only while it is pending.
        if (!connectFuture.isSuccess()) {
            throw new NotYetConnectedException();
        }
        realChannel.write(buffer).addListener(new WriteListener(this, future, buffer));
    }

    void setInterestOpsReal(final int interestOps, final ChannelFuture future) {
        realChannel.setInterestOps(interestOps).addListener(new InterestOpsListener(this, future));
    }

    void unbindReal(final ChannelFuture future) {
        realChannel.unbind().addListener(new UnbindListener(this, future));
    }

    void closeReal(final ChannelFuture future) {
        realChannel.close().addListener(new CloseListener(this,future));
    }
}
