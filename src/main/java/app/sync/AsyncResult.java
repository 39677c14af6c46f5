package app.sync;

import java.util.concurrent.Future;

/**
 * Unlike Future.get(), getResult() reports protocol failures directly as ProtocolException2, not
 * wrapped in an ExecutionException.
 */
public interface AsyncResult<T> extends Future<T> {

    /**
     * 
     * @return the result
     * @throws ProtocolException2
     *             an exception or error occured during the protocol message
     *             exchanges
     * @throws InterruptedException
     *             if the thread was interrupted
     */
    T getResult() throws InterruptedException, ProtocolException2;

    void addListener(ResultListener<T> listener);
}
