package app.sync;

import java.net.SocketAddress;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Nullable;
import javax.net.ssl.SSLContext;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.Channels;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * class which does the main connection to the server
 */
public abstract class AbstractConnection {

  final static Logger log = LoggerFactory.getLogger(AbstractConnection.class);

  private ExecutorService executor;

  private final ClientConfig channel;

  protected ProxyChannelConnector bootstrap;

  protected final ProtocolInitializationMessage session;

  ChannelFuture connectFuture;

  /**
   * Constructor
   * 
   * @param channel the connection configuration
   * @param session the initialization message sent after connecting
   */
  public AbstractConnection(final ClientConfig channel, final ProtocolInitializationMessage session) {
    this.channel = channel;
    this.session = session;
    // The passed session is changed in place. Its magic bytes, send time and default time zone
    // replace whatever the caller set.
    this.session.sessionId = new byte[] { 01, 02, 03, 04, 05 };
    this.session.time = new Date().getTime();
    this.session.timeZone = TimeZone.getDefault();
  }

  /**
   * connects to the server and sends the initialization message once connected.
   * 
   * @param sslContext may be null
   * 
   * @return ChannelFuture which fails if the connection or the sending of the initialization message fails
   */
  public ChannelFuture connect(final @Nullable SSLContext sslContext) {
    // Each connect creates a new executor. getExecutor returns null until connect has run.
    executor = Executors.newCachedThreadPool();
    bootstrap = new ProxyChannelConnector(channel);
    PipelineInitializer pipeInit = new PipelineInitializer2(this);
    ChannelFuture unfinished = bootstrap.connect(sslContext, pipeInit);
    // This is a separate future on the same channel, so a successful TCP connect alone does not
    // complete it. ConnectFutureListener only ever sets failure on it.
    connectFuture = Channels.future(unfinished.getChannel());
    new ConnectFutureListener(this, unfinished, connectFuture);
    return connectFuture;
  }

  /**
   * Only valid after connect, since bootstrap and executor are set there. An immediate close
   * interrupts executor tasks, which ends a ResultDeliveryTask through its InterruptedException
   * path.
   */
  public void close(boolean immediately) throws InterruptedException {
    bootstrap.close(immediately);
    if (immediately) {
      executor.shutdownNow();
    } else {
      executor.shutdown();
    }
  }

  /**
   * @return the close future of the underlying connector
   */
  public ChannelFuture getCloseFuture() {
    return bootstrap.getCloseFuture();
  }

  public SocketAddress getRemoteAddress() {
    return channel.getRemoteAddress();
  }

  ExecutorService getExecutor() {
    return executor;
  }

  protected abstract void initPipeline(ChannelPipeline pipe, ProtocolInitializationMessage initMsg);

}
