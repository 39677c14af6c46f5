/*
 * Adapts a CommandClient to the CommandExecutor interface: execute creates a CommandFuture, hands
 * it to the owner's sendRequest along with the parameters and state, and returns it before any
 * reply arrives, while close asks the owner for a graceful rather than immediate close.
 */
package app.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandClient2 implements CommandExecutor {

  private static final Logger log = LoggerFactory.getLogger(CommandClient2.class);

  protected final CommandClient owner;

  CommandClient2(final CommandClient owner) {
    this.owner = owner;
  }

  @Override
  public <P, R> AsyncResult<R> execute(final CommandDefinition<P, R> cmd, final P parameters, final RequestState state) {

    CommandFuture<R> fut = new CommandFuture<R>(cmd, owner);
    owner.sendRequest(cmd, parameters, fut, null, state);

    return fut;
  }

  @Override
  public void close() {
    try {
      owner.close(false);
    } catch (InterruptedException e) {
      log.error("connection close interrupted", e);
    }
  }

}
