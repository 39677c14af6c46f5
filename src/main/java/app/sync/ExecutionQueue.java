/*
 * Collects runnable and executor pairs until execute is called, then hands each queued pair to its
 * executor; any pair added after that is dispatched at once. The drained flag, guarded by the
 * queue's monitor, is the only switch between the two modes.
 */
package app.sync;

import static app.sync.Checks.checkNotNull;

import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class ExecutionQueue {
    static final Logger log = Logger
            .getLogger(ExecutionQueue.class.getName());

    private final Queue<ExecutionTask> pending = QueueFactory.create();
    private boolean drained = false;

    public void addTask(Runnable runnable, Executor executor) {
        checkNotNull(runnable, "Runnable was null.");
        checkNotNull(executor, "Executor was null.");
        boolean executeImmediate = false;

        synchronized (pending) {
            if (!drained) {
                pending.add(
                        new ExecutionTask(runnable, executor));
            } else {
                executeImmediate = true;
            }
        }
        // Dispatch happens outside the lock, so an executor that runs the task inline does not
        // hold up other callers.
        if (executeImmediate) {
            new ExecutionTask(runnable, executor).execute();
        }
    }

    public void execute() {
        synchronized (pending) {
            if (drained) {
                return;
            }
            drained = true;
        }
        // Polling outside the lock works because once drained is set no caller adds to pending
        // again; only the thread that flipped the flag drains it, and later calls return early.
        while (!pending.isEmpty()) {
            pending.poll().execute();
        }
    }
}
