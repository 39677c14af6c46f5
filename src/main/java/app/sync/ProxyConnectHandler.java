/*
 * Per channel, the handler either writes a CONNECT request and waits for the reply in
 * messageReceived, or on a direct connection goes straight to SSL setup. A 2xx reply installs SSL,
 * adjusts the HTTP codec and starts the handshake, and ProxyConnectListener2 then settles the
 * shared connect future that getConnectFuture creates on first use. After that future succeeds,
 * later messages pass upstream unchanged; any exception fails it.
 */
package app.sync;

import java.io.IOException;
import java.nio.charset.Charset;

import javax.net.ssl.SSLEngine;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.handler.codec.base64.Base64;
import org.jboss.netty.handler.codec.http.DefaultHttpRequest;
import org.jboss.netty.handler.codec.http.HttpClientCodec;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.jboss.netty.handler.ssl.SslHandler;

/**
 * Netty handler that optionally tunnels through an HTTP proxy with CONNECT, then installs SSL and
 * starts the handshake. The connect future completes when the handshake does, or at once without an
 * SSL engine.
 */
public final class ProxyConnectHandler extends SimpleChannelUpstreamHandler {

    private volatile ProxyConfig proxySettings = new DirectProxyConfig();
    /**
     * proxyHost and proxyPort form the CONNECT target and are kept apart from the values in
     * proxySettings.
     */
    private volatile String proxyHost;
    private volatile int proxyPort;
    private volatile SSLEngine sslEngine;
    /**
     * When true the HTTP codec is replaced by a fresh one during SSL setup; when false it is
     * removed from the pipeline.
     */
    private boolean useHttpCodec;

    /**
     * Created lazily by getConnectFuture; startHandshake and ProxyConnectListener2 use the field
     * directly, so it has to exist by the time setup runs.
     */
    ChannelFuture connectFuture;

    public ProxyConnectHandler() {
        this(true);
    }

    public ProxyConnectHandler(boolean useHttpCodec) {
        this.useHttpCodec = useHttpCodec;
    }

    public void setProxySettings(ProxyConfig proxySettings) {
        this.proxySettings = proxySettings;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public void setSslEngine(SSLEngine sslEngine) {
        this.sslEngine = sslEngine;
    }

    @Override
    public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) {
        if (proxySettings.isProxy()) {
            sendConnectRequest(ctx.getChannel());
        } else {
            // if no proxy is defined, start the handshake immediately
            SslHandler sslHandler = installSslHandler(ctx);
            startHandshake(sslHandler);
        }
        // The connected event goes upstream at once, before the CONNECT reply or the handshake
        // completes.
        ctx.sendUpstream(e);
    }

    private void startHandshake(SslHandler sslHandler) {
        if (sslHandler == null) { connectFuture.setSuccess(); return; }
        ChannelFuture handshakeFuture = sslHandler.handshake();
        handshakeFuture.addListener(new ProxyConnectListener2(this));
    }

    private SslHandler installSslHandler(ChannelHandlerContext ctx) {
        SslHandler sslHandler = sslEngine == null ? null : new SslHandler(sslEngine);
        // addFirst places SSL nearest the socket, so everything the other handlers write, codec
        // output included, is encrypted.
        if (sslHandler != null) ctx.getPipeline().addFirst("sslHandler", sslHandler);
        if (useHttpCodec) {
            // replace needs an HttpClientCodec already in the pipeline; the new one starts with
            // fresh state after the CONNECT exchange.
            ctx.getPipeline().replace(HttpClientCodec.class, "http-codec", new HttpClientCodec());
        } else {
            ctx.getPipeline().remove(HttpClientCodec.class);
        }
        return sslHandler;
    }

    private void sendConnectRequest(Channel channel) {
        String hostport = proxyHost + ":" + proxyPort;
        HttpRequest conreq = new DefaultHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.CONNECT, hostport);
        if (proxySettings.hasCredentials()) {
            // Basic credentials are user:password in Base64; getBytes and toString both use the
            // platform default charset.
            ChannelBuffer rawauth = ChannelBuffers.wrappedBuffer((proxySettings.getProxyUser() + ":" + proxySettings.getProxyPassword()).getBytes());
            conreq.headers().add("Proxy-authorization", "Basic " + Base64.encode(rawauth).toString(Charset.defaultCharset()));
        }
        channel.write(conreq);
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws IOException {
        ChannelFuture f = getConnectFuture(ctx.getChannel());
        // While the future is not done, the message is taken as the proxy's reply; a 407, for
        // example, throws here, and Netty turns that into exceptionCaught, which fails the future.
        if (!f.isDone()) {
            HttpResponse res = (HttpResponse) e.getMessage();
            int statusCode = res.getStatus().getCode();
            if (statusCode < 200 || statusCode >= 300) {
                throw new IOException("Unable to perform proxy CONNECT. Response message: " + res.getStatus().getReasonPhrase());
            }
            SslHandler sslHandler = installSslHandler(ctx);
            startHandshake(sslHandler);
        } else {
            if (f.isSuccess()) {
                ctx.sendUpstream(e);
            } else {
                // if this happens there is an error in the code
                throw new IllegalStateException("Cannot handle message after failed CONNECT");
            }
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
        failConnect(ctx, e.getCause());
        ctx.sendUpstream(e);
    }

    private void failConnect(ChannelHandlerContext ctx, Throwable cause) {
        ChannelFuture f = getConnectFuture(ctx.getChannel());
        // If the future has already succeeded, setFailure leaves it unchanged, so later errors do
        // not alter the connect result.
        f.setFailure(cause);
    }

    public ChannelFuture getConnectFuture(Channel channel) {
        // Locking the handler makes concurrent callers share one future, bound to the first
        // caller's channel.
        synchronized (this) {
            if (connectFuture == null) {
                connectFuture = Channels.future(channel);
            }
            return connectFuture;
        }
    }
}
