package app.sync;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

/**
 * Takes a closed connection out of its pool and wakes threads waiting for the pool to change.
 */
class ChannelCloseListener implements ChannelFutureListener {

    private final ConnectionPool pool;
    private final CommandClient client;

    ChannelCloseListener(ConnectionPool pool, CommandClient client) {
        this.pool = pool;
        this.client = client;
    }

    @Override
    public void operationComplete(ChannelFuture future) {
        synchronized (pool) {
            pool.connections.remove(client);
            pool.notifyAll();
        }
        ConnectionPool.log.info("connection to " + client.getRemoteAddress() + " closed");
    }
}
