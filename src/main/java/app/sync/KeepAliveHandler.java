package app.sync;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.handler.timeout.IdleState;
import org.jboss.netty.handler.timeout.IdleStateAwareChannelUpstreamHandler;
import org.jboss.netty.handler.timeout.IdleStateEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps an idle connection alive: sends a ping when nothing was written for a while, answers the
 * peer's pings, and closes the connection when nothing at all arrived for too long. Pings stop
 * here; other messages pass on.
 */
public class KeepAliveHandler extends IdleStateAwareChannelUpstreamHandler {

	private static final Logger log = LoggerFactory.getLogger(KeepAliveHandler.class);

	@Override
	public void channelIdle(ChannelHandlerContext ctx, IdleStateEvent e) throws Exception {
		if (e.getState() == IdleState.WRITER_IDLE) {
			MessageEnvelope ping = new MessageEnvelope();
			ping.keepAlivePing = PingReader.request(System.currentTimeMillis());
			e.getChannel().write(ping);
		} else if (e.getState() == IdleState.READER_IDLE) {
			log.warn("nothing received from " + e.getChannel().getRemoteAddress() + " since "
					+ e.getLastActivityTimeMillis() + ", closing the connection");
			e.getChannel().close();
		}
		super.channelIdle(ctx, e);
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
		if (e.getMessage() instanceof MessageEnvelope && ((MessageEnvelope) e.getMessage()).keepAlivePing != null) {
			PingReader ping = ((MessageEnvelope) e.getMessage()).keepAlivePing;
			if (ping.isRequest()) {
				MessageEnvelope reply = new MessageEnvelope();
				reply.keepAlivePing = ping.reply();
				e.getChannel().write(reply);
			} else if (log.isDebugEnabled()) {
				log.debug("keep-alive round trip " + (System.currentTimeMillis() - ping.getSentAt()) + " ms");
			}
			return;
		}
		ctx.sendUpstream(e);
	}
}
