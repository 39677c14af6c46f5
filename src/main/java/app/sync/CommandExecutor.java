package app.sync;

/**
 * Runs commands and hands back their results asynchronously.
 */
public interface CommandExecutor extends ResourceHandle {

    /**
     * @param <P>
     *            the command 's parameters
     * @param <R>
     *            the command's result
     * @param command
     *            the command to run
     * @param params
     *            typed parameters
     * @param requestState
     *            the state of the request
     * @return the pending result
     */
    <P, R> AsyncResult<R> execute(
            CommandDefinition<P, R> command,
            P params, RequestState requestState);

}
