package app.sync;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

import javax.annotation.Nonnull;

/**
 * A task queue
 */
public class TaskQueue2
{
    /**
     * Number of queued cells per path, so contains() needs no scan of the queue. A path's entry is
     * removed when its count reaches zero. Guarded by the queue monitor.
     */
    final protected HashMap<NodeRef, Integer> counts;
    /**
     * Keeps insertion order for take() and drops equal cells. Every access holds this set's
     * monitor.
     */
    final protected LinkedHashSet<DetailsCellKey<SyncAction2, SyncWorker>> queue;

    public TaskQueue2() {
        counts = new HashMap<NodeRef, Integer>(2000);
        queue = new LinkedHashSet<DetailsCellKey<SyncAction2, SyncWorker>>(2000);
    }

    /**
     * Removes and returns the first entry from the Queue, waiting until one is available.
     *
     * @return The first entry.
     */
    @Nonnull final public DetailsCellKey<SyncAction2, SyncWorker> take() {
        synchronized (queue) {

            // A loop rather than a single wait, so a spurious wakeup never reaches iter.next() on
            // an empty set.
            while (!queue.iterator().hasNext()) {
                try {
                    queue.wait();
                } catch (InterruptedException e) {
                    throw rethrow(e);
                }
            }
            Iterator<DetailsCellKey<SyncAction2, SyncWorker>> iter = queue.iterator();

            DetailsCellKey<SyncAction2, SyncWorker> cell = iter.next();

            iter.remove();

            // Every queued cell has a count, because enqueue() only adds one when the cell was
            // new.
            Integer cnt = counts.get(cell.first.getPath()) -1;

            // Drops the key at zero, so contains() turns false once the last cell for that path is
            // taken.
            if (cnt <= 0) counts.remove(cell.first.getPath());
            else counts.put(cell.first.getPath(), cnt);

            return cell;
        }
    }

    HashSet<Integer> seenIds = new HashSet<Integer>(30000);

    /**
     * Adds an element at the end of the Queue.
     *
     * @param   action  The action to add.
     * @param   worker  The worker paired with the action.
     * @return  true if this collection changed as a result of the call
     */
    public boolean enqueue(@Nonnull SyncAction2 action, SyncWorker worker) {
        synchronized (queue) {
            DetailsCellKey<SyncAction2, SyncWorker> cell = new DetailsCellKey<SyncAction2, SyncWorker>(action, worker);
            // The count only grows when the cell was actually new, so duplicates leave counts
            // unchanged.
            if (queue.add(cell)) {
                Integer cnt = counts.get(action.getPath());
                if (cnt == null) counts.put(action.getPath(), 1);
                else counts.put(action.getPath(), cnt + 1);
                // One element was added, so waking one taker is enough.
                queue.notify();
                return true;
            }
            else return false;
        }
    }

    /**
     * @param p_source The <code>NodeRef</code> to look for.
     * @return True if given <code>NodeRef</code> is in the queue.
     */
    final public boolean contains(NodeRef p_source) {
        boolean result;
        synchronized (queue) {
            result = (counts.get(p_source) != null);
        }
        return result;
    }

    /**
     * Clears both structures under one lock so counts never outlive their cells.
     */
    public final void clean() {
        synchronized (queue) {
            queue.clear();
            counts.clear();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so a checked exception passes up
        // undeclared. The cast is erased and never fails.
        throw (T) thrown;
    }
}
