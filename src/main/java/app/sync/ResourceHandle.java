package app.sync;

import java.io.Closeable;

/**
 * A closeable handle whose close() throws no checked exception.
 */
public interface ResourceHandle extends Closeable {
    /**
     * Redeclaring close() without a throws clause means callers need not handle IOException.
     */
    @Override
    void close();
}
