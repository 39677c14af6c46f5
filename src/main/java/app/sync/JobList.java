package app.sync;

import java.util.ArrayList;

public class JobList<T extends Job> {
    private ArrayList<T> items = new ArrayList<>();

    public JobList() {
    }

    public void add(T newJob) {
        items.add(newJob);
    }

    public void remove(T job) {
        // Removes only the first equal entry.
        items.remove(job);
    }

    public ArrayList<T> getItems() {
        // Returns the backing list itself, so changes show up in the queue.
        return items;
    }

    public int size() {
        return items.size();
    }

    /**
     * Returns the job with the highest priority at the given time.
     */
    public T selectBest(long now) {
        double bestPriority = Double.MIN_VALUE;
        T best = null;

        for (T j : items) {
            double prio = j.priorityAt(now);
            // On a tie a running job takes over; otherwise the earlier one stays.
            if (best == null || prio > bestPriority) {
                bestPriority = prio;
                best = j;
            } else if (j.isRunning() && prio == bestPriority) {
                // if the current job has the same priority, we favor it, in
                // order to reduce file access thrashing.
                bestPriority = prio;
                best = j;
            }
        }
        return best;
    }
}
