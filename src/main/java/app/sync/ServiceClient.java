package app.sync;

/**
 * Runs each command on the least busy connection of a pool. The pool owns the connections, so
 * closing this handle leaves them open.
 */
class ServiceClient implements CommandExecutor {

    private final ConnectionPool pool;
    private final int serviceId;

    ServiceClient(ConnectionPool pool, int serviceId) {
        this.pool = pool;
        this.serviceId = serviceId;
    }

    @Override
    public <P, R> AsyncResult<R> execute(CommandDefinition<P, R> command, P params, RequestState requestState) {
        CommandClient client = pool.leastBusy();
        if (client == null) {
            return new FailedCommandFuture<R>(command,
                    new ProtocolException2("no open connection for service " + serviceId));
        }
        return client.newCommand().execute(command, params, requestState);
    }

    @Override
    public void close() {
        // connections stay with the pool
    }
}
