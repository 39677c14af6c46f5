/*
 * Sets up and drives one client connection over ProxyChannel. connect wraps an NIO factory in
 * ProxyChannelFactory, copies the ClientConfig into bootstrap options and starts an asynchronous
 * connect. The resulting channel is kept for write, getCloseFuture and close, so connect must be
 * called first.
 */
package app.sync;

import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.socket.ClientSocketChannelFactory;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProxyChannelConnector {

    private static final Logger log = LoggerFactory.getLogger(ProxyChannelConnector.class);

    private final ClientConfig settings;
    private Channel channel;
    private ClientSocketChannelFactory channelFactory; //this member will become initialized in the connect() method


    public ProxyChannelConnector(final ClientConfig settings) {
        this.settings = settings;
    }

    public ChannelFuture connect(final SSLContext sslContext, final PipelineInitializer pipelineInitializer) {
        // Two cached thread pools serve as the NIO boss and worker executors.
        channelFactory = new NioClientSocketChannelFactory(Executors.newCachedThreadPool(), Executors.newCachedThreadPool());
        // channelFactory is reassigned to the wrapper, so close releases resources through it, and
        // the wrapper delegates to the NIO factory.
        final ClientBootstrap bootstrap = new ClientBootstrap(channelFactory = new ProxyChannelFactory(channelFactory));
        bootstrap.setPipelineFactory(new PipelineFactory(pipelineInitializer));

        //check proxy settings
        final ProxyConfig proxySettings = settings.getProxyConfig();
        // Proxy options are set only when a proxy is configured; ClientBootstrap hands all options
        // to the new channel's config.
        if (proxySettings.isProxy()) {
            bootstrap.setOption("proxyHost", proxySettings.getProxyHost());
            bootstrap.setOption("proxyPort", proxySettings.getProxyPort());
            bootstrap.setOption("proxyAuthenticateUserName", proxySettings.getProxyUserName());
            bootstrap.setOption("proxyAuthenticatePassword", proxySettings.getProxyPassword());
        }
        // Set whether or not a proxy is used, because connectReal builds a client-mode SSLEngine
        // from it on every connect; null means no TLS.
        bootstrap.setOption("proxySslContext", sslContext);

        bootstrap.setOption("tcpNoDelay", settings.isTcpNoDelay());
        bootstrap.setOption("keepAlive", settings.isKeepAlive());
        bootstrap.setOption("reuseAddress", settings.isReuseAddress());
        // Always set, because the no-argument bootstrap.connect() takes its destination from this
        // option.
        bootstrap.setOption("remoteAddress", settings.getRemoteAddress());
        if (settings.getLocalAddress() != null) {
            bootstrap.setOption("localAddress", settings.getLocalAddress());
        }
        // Buffer sizes, linger and timeout are passed only when positive, so zero or negative
        // values leave the channel defaults.
        if (settings.getReceiveBufferSize() > 0) {
            bootstrap.setOption("receiveBufferSize", settings.getReceiveBufferSize());
        }
        if (settings.getSendBufferSize() > 0) {
            bootstrap.setOption("sendBufferSize", settings.getSendBufferSize());
        }
        if (settings.getSoLinger() > 0) {
            bootstrap.setOption("soLinger", settings.getSoLinger());
        }
        if (settings.getConnectTimeoutMillis() > 0) {
            bootstrap.setOption("connectTimeoutMillis", settings.getConnectTimeoutMillis());
        }

        log.debug("trying to open connection to " + settings.getRemoteAddress());
        // Returns at once and the future completes later, so callers should wait on it or add a
        // listener before relying on the channel.
        ChannelFuture cf = bootstrap.connect();
        channel = cf.getChannel();
        return cf;
    }

    public void close(final boolean sync) throws InterruptedException {
        if(channel != null) {
            // Blocks until the close completes, then releases the factory's external resources,
            // which shuts down the NIO thread pools.
            channel.close().await();
            channelFactory.releaseExternalResources();
        } else {
            throw new NullPointerException("Can not close a null channel. Did you call the start method?");
        }
    }

    public ChannelFuture write(final Object o) {
        return this.channel.write(o);
    }

    public ChannelFuture getCloseFuture() {
        return channel.getCloseFuture();
    }
}
