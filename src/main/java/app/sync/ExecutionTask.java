package app.sync;

import java.util.concurrent.Executor;
import java.util.logging.Level;

/**
 * Pairs a runnable with the executor that should run it.
 */
class ExecutionTask {
    final Runnable runnable;
    final Executor executor;

    ExecutionTask(Runnable runnable, Executor executor) {
        this.runnable = runnable;
        this.executor = executor;
    }

    void execute() {
        try {
            executor.execute(runnable);
        } catch (RuntimeException e) {
            // Log it and keep going, bad runnable and/or executor. Don't
            // punish the other runnables if we're given a bad one. We only
            // catch RuntimeException because we want Errors to propagate
            // up.
            ExecutionQueue.log.log(Level.SEVERE,
                            "RuntimeException while executing runnable "
                                    + runnable + " with executor "
                                    + executor, e);
        }
    }
}
