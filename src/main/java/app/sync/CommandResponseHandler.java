/*
 * Routes decoded server envelopes to the futures of the commands they answer, looked up by request
 * id in the owner's pendingResults map. A result is offered to the matching future, and the map
 * entry is dropped once that future is done. An error reply fails the matching future, or, without
 * a positive request id, sets the owner's connection-wide failure. Cancel replies resolve futures
 * held in the owner's deliveredResults map. All map access is synchronized on the owner. When the
 * channel disconnects, each still-pending future is failed so that no caller waits forever.
 */
package app.sync;

import java.util.Map;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

class CommandResponseHandler extends SimpleChannelUpstreamHandler {

  final CommandClient owner;

  CommandResponseHandler(CommandClient owner) {
    this.owner = owner;
  }

  @Override
  public void messageReceived(ChannelHandlerContext ctx, final MessageEvent e) {

    if (CommandClient.log.isDebugEnabled()) {
      CommandClient.log.debug(e.toString());
    }

    if (e.getMessage() instanceof MessageEnvelope) {
      final MessageEnvelope response = (MessageEnvelope) e.getMessage();

      if (response.payload != null) {
        if (response.payload instanceof CommandResponse2) {
          final CommandResponse2 commandResponse = (CommandResponse2) response.payload;

          CommandFuture<?> commandFuture;
          // Lookup only: the entry stays until the future reports done, so commands that return
          // several results keep receiving them.
          synchronized (owner) {
            commandFuture = owner.pendingResults.get(response.requestId);
          }

          if (commandFuture != null) {
            commandFuture.offerResult(commandResponse.response);
            // With the default isFinalResult, the first result completes the future and removes
            // its entry.
            if (commandFuture.isDone()) {
              synchronized (owner) {
                owner.pendingResults.remove(response.requestId);
              }
            }

          } else {
            CommandClient.log.warn("result received for a command that no longer exists: " + response.requestId);
          }

        } else if (response.payload instanceof ErrorReply) {
          ErrorReply errorReply = (ErrorReply) response.payload;
          ServerException serverException = new ServerException(errorReply);

          // Request ids above zero name a specific command; zero or negative ids mean a general
          // error for the whole connection.
          if (response.requestId > 0) {
            CommandFuture<?> commandFuture;
            synchronized (owner) {
              // Removed rather than looked up, because an error ends the command.
              commandFuture = owner.pendingResults.remove(response.requestId);
            }

            if (commandFuture != null) {
              commandFuture.fail(serverException);
            } else {
              CommandClient.log.warn("error reply received for a command that no longer exists: " + response.requestId, serverException);
            }

          } else {
            // no request id / general error
            owner.failure = serverException;
            // The stored failure is later used by channelDisconnected, so pending futures fail
            // with the server's error instead of a generic message.
            CommandClient.log.error("error received from server", owner.failure);
          }

        } else if (response.payload instanceof CancelCommandResponse) {
          CancelCommandResponse cancelReply = (CancelCommandResponse) response.payload;
          synchronized (owner) {
            // when a cancel reply is received, we always remove the command from the pending results map
            // do not use the return value of the following line, we will try to recover the command from another map
            owner.pendingResults.remove(response.requestId);
            // setCancelled receives true when the reply's result code is non-zero.
            CommandFuture<?> commandFuture = owner.deliveredResults.remove(response.requestId);
            if (commandFuture != null) {
              // ours to handle
              commandFuture.setCancelled(cancelReply.result != 0);
            } else {
              CommandClient.log.warn("cancel command reply received for a command that no longer exists: " + response.requestId);
            }
          }

        } else {
          CommandClient.log.warn("unknown message type received: " + response.payload.getClass().getName());
        }

      } else if (response.keepAlivePing != null) {
        CommandClient.log.debug("Ping!");

      } else {
        CommandClient.log.warn("no ping or message received: " + response);
      }
    }

  }

  @Override
  public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
    // Stored before the channel is closed, so that channelDisconnected fails pending futures with
    // this cause.
    owner.failure = owner.wrapException(e.getCause());
    CommandClient.log.error("error in command response handler", e.getCause());
    e.getChannel().close();
  }

  @Override
  public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
    CommandClient.log.info("channel disconnected");
    synchronized (owner) {
      // Each pending future is failed with the stored connection failure when there is one, and
      // otherwise with a message naming its request id.
      for (Map.Entry<Integer, CommandFuture<?>> entry : owner.pendingResults.entrySet()) {
        if (owner.failure != null) {
          entry.getValue().fail(owner.failure);
        } else {
          entry.getValue().fail(
              new ProtocolException2("Connection to server closed, but command " + entry.getKey() + " got no reply"));
        }
      }
      // Cleared inside the same lock, so a late result for these ids finds no future and is only
      // logged.
      owner.pendingResults.clear();
    }

    super.channelDisconnected(ctx, e);
  }

}
