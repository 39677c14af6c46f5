package app.sync;

/**
 * Closes a connection off the caller's thread, as closing waits for the channel. A dropped open
 * connection leaves the pool first.
 */
class ConnectionDropper implements Runnable {

    private final ConnectionPool pool;
    private final CommandClient client;
    private final boolean failedAttempt;

    ConnectionDropper(ConnectionPool pool, CommandClient client, boolean failedAttempt) {
        this.pool = pool;
        this.client = client;
        this.failedAttempt = failedAttempt;
    }

    @Override
    public void run() {
        if (!failedAttempt) {
            synchronized (pool) {
                pool.connections.remove(client);
                pool.notifyAll();
            }
        }
        try {
            client.close(true);
        } catch (InterruptedException e) {
            ConnectionPool.log.info("closing connection to " + client.getRemoteAddress() + " was interrupted");
            Thread.currentThread().interrupt();
        }
    }
}
