/*
 * Attached to each envelope write. On failure it stores the wrapped cause as the client's shared
 * failure, then removes the future registered under the message id and fails it. If the future was
 * already removed, it only logs an error.
 */
package app.sync;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

class CommandCompletionListener implements ChannelFutureListener {
  final CommandClient client;
  private final Integer commandId;

  public CommandCompletionListener(final CommandClient client, final Integer commandId) {
    this.client = client;
    this.commandId = commandId;
  }

  
  @Override
  public void operationComplete(final ChannelFuture writeResult) {
    if (!writeResult.isSuccess()) {
      // The failure is set first, so close(false) stops waiting even if no future is found.
      client.failure = client.wrapException(writeResult.getCause());
      final CommandFuture<?> future;
      synchronized (client) {
        future = client.pendingResults.remove(commandId);
      }
      if (future != null) {
        future.fail(client.failure);
        CommandClient.log.warn("sending command to server failed", client.failure);
      } else {
        CommandClient.log.error("sending command to server failed and CommandResultFuture was already deleted", client.failure);
      }
    } 
    writeResult.isCancelled();
  }
}
