package app.sync;

import java.nio.channels.ClosedChannelException;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Waits for the server's initialization message. Then it replaces the handshake handlers by the
 * connection's protocol pipeline and completes the connection's connect future. An error or a close
 * before that fails the future.
 */
class ProtocolInitHandler extends SimpleChannelUpstreamHandler {

    private static final Logger log = LoggerFactory.getLogger(ProtocolInitHandler.class);

    private final AbstractConnection connection;

    ProtocolInitHandler(AbstractConnection connection) {
        this.connection = connection;
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
        if (!(e.getMessage() instanceof ProtocolInitializationMessage)) {
            throw new ErrorReplyException(4, "initialization message expected, received " + e.getMessage());
        }
        if (log.isDebugEnabled()) {
            log.debug("initialization message received from " + e.getRemoteAddress() + ": " + e.getMessage());
        }
        ChannelPipeline pipeline = ctx.getPipeline();
        // the protocol pipeline brings its own error decoder
        pipeline.remove("protocolErrorDecoder");
        pipeline.remove(this);
        connection.initPipeline(pipeline, connection.session);
        connection.connectFuture.setSuccess();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
        log.warn("connection initialization failed", e.getCause());
        fail(e.getCause());
        ctx.getChannel().close();
    }

    @Override
    public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        fail(new ClosedChannelException());
        super.channelClosed(ctx, e);
    }

    /**
     * A failure inside bootstrap.connect comes before the connection has its connect future; the
     * connect's own future carries it there, and ConnectFutureListener passes it on.
     */
    private void fail(Throwable cause) {
        if (connection.connectFuture != null) {
            connection.connectFuture.setFailure(cause);
        }
    }
}
