/*
 * Holds jobs waiting to run and hands out the due job with the highest priority. add and wake each
 * bump updateCount and notify waiters. take blocks until the best job is due, then removes it.
 * Workers compare the count they last saw with getUpdateCount to decide when to call
 * replaceIfBetter, which removes and returns a queued job that clearly beats the running one.
 */
package app.sync;

/**
 * This class represents a prioritized queue. Methods are provided to compute
 * new Jobs that should be considered to replace the current job.
 */
public class JobQueue<J extends Job> {
    private int updateCount = 0;

    private JobList<J> jobs = new JobList<J>();

    public synchronized void add(J newJob) {
        // Finished jobs are dropped without counting an update or waking anyone.
        if (!newJob.isDone()) {
            jobs.add(newJob);
            updateCount++;
            notifyAll();
        }
    }

    /**
     * Each queued job is told it is paused, then wake bumps the counter so that workers recheck.
     */
    public synchronized void interruptAll(PauseReason paused) {
        for (Job i : jobs.getItems()) {
            i.onPause(paused);
        }
        wake();
    }

    public synchronized void wake() {
        updateCount++;
        notifyAll();
    }

    public synchronized J take() throws InterruptedException {
        for (;;) {
            long now = Clock.milliTime();
            // Only the top job is checked. If it is not due yet, the wait is bounded by its due
            // time: due 5000 and now 4200 waits at most 800 ms. A notify from add or wake ends the
            // wait early, and the choice is redone.
            Job job = jobs.selectBest(now);
            if (job != null) {
                long due = job.getDueTime();
                if (due <= now) {
                    jobs.remove((J) job);
                    return (J) job;
                }
                if (Debug.isEnabled()) {
                    System.out.println("DownloadQueue: waiting for " + (due - now));
                }
                wait(due - now);
            } else {
                // On an empty queue the wait has no timeout and lasts until add or wake notifies.
                wait();
            }
        }
    }

    public synchronized int getUpdateCount() {
        return updateCount;
    }

    public synchronized J replaceIfBetter(J currentJob) {
        assert currentJob != null;
        J best = findBetter(currentJob);
        if (best != null)
            jobs.remove(best);
        return best;
    }

    /**
     * returns the first job considered better than currentJob
     */
    private J findBetter(J current) {
        long now = Clock.milliTime();
        J best = jobs.selectBest(now);

        // no jobs, no sale.
        if (best == null) {
            return null;
        }

        double cur = current.priorityAt(now);
        double prior = best.priorityAt(now);
        // At 4 or above, any strict increase wins. Between 3 and 4 both values are truncated to
        // tenths, so 3.45 against 3.41 gives 34 against 34 and no replacement, while 3.51 beats
        // 3.49. Below 3 nothing is replaced.
        if (prior >= 4) {
            if (prior > cur) {
                return best;
            }
        } else if (prior >= 3) {
            // if dealing with priority 3 downloads, truncate to .1 and compare
            int bucket = (int) (prior * 10.0);
            int other = (int) (cur * 10.0);
            if (bucket > other) {
                return best;
            }
        }
        return null;
    }

    public String toString() {
        return "Queue";
    }

    public int size() {
        return jobs.size();
    }
}
