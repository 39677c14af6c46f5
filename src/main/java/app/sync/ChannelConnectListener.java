package app.sync;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

/**
 * Reports the outcome of a pool's connection attempt back to the pool.
 */
class ChannelConnectListener implements ChannelFutureListener {

    private final ConnectionPool pool;
    private final CommandClient client;

    ChannelConnectListener(ConnectionPool pool, CommandClient client) {
        this.pool = pool;
        this.client = client;
    }

    @Override
    public void operationComplete(ChannelFuture future) {
        if (future.isSuccess()) {
            pool.onConnected(client);
        } else {
            pool.onConnectFailed(client, future);
        }
    }
}
