/*
 * Builds the channel pipeline for the handshake phase. Its handlers, in order, are idle detection,
 * the shared throttler used across connections, decoding and encoding of initialization messages,
 * decoding of error replies, and finally the handler for the connection's initialization exchange.
 */
package app.sync;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.handler.timeout.IdleStateHandler;
import org.jboss.netty.util.HashedWheelTimer;

/**
 * generates the pipeline used while the connection is initialized
 */
class PipelineInitializer2 implements PipelineInitializer {

  final AbstractConnection connection;

  PipelineInitializer2(AbstractConnection connection) {
    this.connection = connection;
  }

  @Override
  public void initPipeline(ChannelPipeline pipe, HashedWheelTimer timer) {
    // Netty's idle times are in seconds: reader idle after 100 s, writer idle after 30 s, and 0
    // turns off the combined idle check.
    pipe.addLast("idleStateHandler", new IdleStateHandler(timer, 100, 30, 0));
    pipe.addLast("globalThrottling", ThrottlingHandlerHolder.getSharedThrottler());
    pipe.addLast("initMessageDecoder", new InitializationDecoder());
    pipe.addLast("initMessageEncoder", new InitializationEncoder());
    pipe.addLast("protocolErrorDecoder", new ErrorReplyDecoder());
    pipe.addLast("initMessageHandler", new ProtocolInitHandler(connection));

  }

}
