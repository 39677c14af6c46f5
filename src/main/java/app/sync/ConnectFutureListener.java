/*
 * Links the raw connect future to the connection's public future. A failure at either stage fails
 * the public future; a successful connect triggers one write of the connection's initialization
 * message, and this listener then watches that write's future.
 */
package app.sync;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

/**
 * Chains channel errors to the connection error
 * 
 */
class ConnectFutureListener implements ChannelFutureListener {

  private final ChannelFuture connectFuture;
  private boolean handshakeSent;
  final AbstractConnection connection;

  public ConnectFutureListener(AbstractConnection connection, ChannelFuture channelFuture, ChannelFuture connectFuture) {
    super();
    this.connection = connection;
    this.connectFuture = connectFuture;
    channelFuture.addListener(this);
  }

  @Override
  public void operationComplete(ChannelFuture future) {
    if (!future.isSuccess()) {
      boolean returnValue = connectFuture.setFailure(future.getCause());
      assert (returnValue);
    } else {
      future.removeListener(this);
      // Makes the second success, which comes from the write, a no-op.
      if (!handshakeSent) {
        handshakeSent = true;
        future.getChannel().write(connection.session).addListener(this);
      }
    }
  }

}
