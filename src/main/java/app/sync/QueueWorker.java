/*
 * Runs a daemon thread that takes a job from a shared JobQueue, or reuses one chosen by
 * preemption, attaches itself to it and puts the job back on the queue. checkPreemption compares
 * the queue's update count with the last seen value. If a better job exists, it stores that job as
 * pendingJob and throws TransferException. setPaused holds the loop until unpaused, and shutdown
 * interrupts the thread to end it.
 */
package app.sync;

/**
 * A daemon thread that takes jobs from a JobQueue and runs them.
 */
public class QueueWorker<J extends Job> extends Thread implements Worker {

    private final JobQueue<J> queue;
    private int updateCount = 0;
    private J currentJob;
    private J pendingJob;

    private volatile boolean paused = false;

    public QueueWorker(JobQueue<J> queue, String name) {
        super(name);
        this.queue = queue;

        // The thread starts inside the constructor, so the worker is live as soon as it exists.
        setDaemon(true);
        start();
    }

    public void run() {
        try {
            for (;;) {
                // The volatile flag is read without a lock, and the inner loop rechecks under the
                // monitor. A setPaused(false) that lands between the two checks is therefore not
                // missed.
                if (paused) {
                    synchronized (this) {
                        while (paused) {
                            wait();
                        }
                    }
                    continue;
                }

                // A job stored by checkPreemption runs next, ahead of anything take would return.
                if (pendingJob == null) {
                    currentJob = null;
                    currentJob = queue.take();
                } else {
                    currentJob = pendingJob;
                    pendingJob = null;
                }

                currentJob.attach(this);
                queue.add(currentJob);
            }
        } catch (InterruptedException e) {
            // interrupted by shutdown()
        }
    }

    public void checkPreemption() throws TransferException {
        if (Debug.isPreemptionEnabled()) {
            int updates = queue.getUpdateCount();
            // Preemption is only tried after a new update, for example 9 now against 7 seen. The
            // stored count advances even when no better job exists.
            if (updates > updateCount) {
                updateCount = updates;
                J best = queue.replaceIfBetter(currentJob);
                if (best != null) {
                    pendingJob = best;
                    throw new TransferException(TransferState.RESTING, PauseReason.PREEMPTED);
                }
            }
        }
    }

    public J getCurrentJob() {
        return currentJob;
    }

    /**
     * shutdown the worker thread
     */
    public void shutdown() {
        interrupt();
    }

    /**
     * Update the paused state, and notify worker thread
     */
    public synchronized void setPaused(boolean paused) {
        this.paused = paused;
        notifyAll();
    }

    public String toString() {
        return getName() + ", current job " + getCurrentJob() + ", queue size = " + queue.size();
    }
}
