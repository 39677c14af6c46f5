/*
 * Owns at most one worker thread for a sync task and exposes its state. The volatile worker field
 * is written only under the holder's lock, by start, stop, stopAndJoin and restart; query methods
 * copy it into a local once so a concurrent stop cannot null it between the check and the use.
 * With no worker, queries return defaults such as state code -2 or a null problem.
 */
package app.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskHolder {
    private final SyncBackup task;
    private volatile TaskWorker worker;
    private Logger log;
    private final boolean autoRestart;
    private final SyncManager3 formatter;
    private final TaskEnvironment environment;
    private final TaskListener listener;

    public TaskHolder(SyncBackup task, byte autoRestart, SyncManager3 formatter,
            TaskEnvironment environment, TaskListener listener) {
        this.task = task;
        // Only the byte value 1 enables automatic restart; any other value disables it.
        this.autoRestart = autoRestart == 1;
        this.formatter = formatter;
        this.environment = environment;
        this.listener = listener;
        log = LoggerFactory.getLogger(task.getLoggerName());
    }

    public boolean isAutoRestart() {
        return autoRestart;
    }

    public String getStateName() {
        String stateName = formatter.getProgressMessage(getStateCode());
        return stateName;
    }

    public int getStateCode() {
        TaskWorker w = worker;
        if (w != null) {
            return w.getStateCode();
        } else {
            // no worker running
            return -2;
        }
    }

    public boolean isReady() {
        TaskWorker w = worker;
        return (w != null) && w.isInitialized();
    }

    public void start() {
        String taskName;
        try {
            // The name is fetched before taking the lock; if the task cannot supply it, "..."
            // becomes the worker's name.
            taskName = task.getTaskName();
        } catch (ItemException e) {
            taskName = "...";
        }

        synchronized (this) {
            // The null check under the lock makes repeated start calls do nothing while a worker
            // exists.
            if (worker == null) {
                worker = new TaskWorker(log, taskName, formatter, environment,
                        listener, task);
                worker.start();
            }
        }
    }

    public synchronized void stop() {
        if (worker != null) {
            // Only requests the stop and drops the worker without waiting, so the old thread may
            // still be finishing when start creates a new one; stopAndJoin and restart wait for
            // it.
            worker.requestStop();
            worker = null;
        }
    }

    public synchronized void stopAndJoin() throws InterruptedException {
        if (worker != null) {
            worker.requestStop();
            // Make sure the old thread is finished. This makes sure
            // we don't start two sync worker threads at the same time.
            worker.join();
            worker = null;
        }
    }

    public Throwable getProblem() {
        TaskWorker w = worker;
        return w == null ? null : w.getProblem();
    }

    public boolean isStarted() {
        if (worker != null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasProblem() {
        TaskWorker w = worker;
        return w == null ? false : w.hasProblem();
    }

    public synchronized void restart() throws InterruptedException {
        if (worker != null) {
            worker.requestStop();
            // Make sure the old thread is finished. This makes sure
            // we don't start two sync worker threads at the same time.
            worker.join();
            worker = null;
        }
        // start takes the holder's monitor, which restart already holds; Java monitors are
        // reentrant, so this does not block.
        start();
    }

    public TaskStatus getInfo() {
        TaskWorker w = worker;
        return w == null ? null : w.getInfo();
    }

    public void refresh() {
        TaskWorker w = worker;
        if (w != null) {
            w.refresh();
        }
    }
}
