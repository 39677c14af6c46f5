/*
 * Delays and deduplicates scans of tree nodes, handing them one at a time to a consumer blocked in
 * next(). The pending queue is both the time-ordered store and the monitor that every method locks
 * and notifies. An entry becomes due once delay (30 seconds) has passed since its stamp; entries
 * added without waiting are stamped 28 seconds in the past, so they come due after 2 seconds. A
 * halt drops the queue and makes next() return ROOT once the halt's delay expires, which turns an
 * overflow into one full scan.
 */
package app.sync;

import java.util.PriorityQueue;

public class ScanScheduler {
    protected final PriorityQueue<ScanEntry> pending;
    private boolean halted;
    private long haltedAt;
    /**
     * Static, so it is shared by all schedulers; the subclass's overflow check reads it.
     */
    protected static int maxPending = 1000;
    private final long delay;

    public ScanScheduler() {
        this.pending = new PriorityQueue<ScanEntry>(1000);
        this.halted = false;
        this.haltedAt = 0;
        // 30 seconds in nanoseconds
        this.delay = 3 * 1000l * 1000l * 1000l * 10l;
    }

    /**
     * Blocks until a scan is due; fillPending runs on every wake-up, so subclasses can add scans
     * before the queue is examined.
     */
    public final NodeRef next() {
        synchronized (pending) {
            // goes to sleep when nothing to do
            while (true) {
                // assure queue level before actual scheduling
                fillPending();

                if (halted) {
                    // try again in a while.
                    long diff = delay
                            - (System.nanoTime() - haltedAt);

                    // Waits only while more than 1 ms remains, converting nanoseconds to
                    // milliseconds, so 1.5 s left waits 1500 ms; any notifyAll ends the wait early
                    // for a re-check.
                    if (diff > 1000l * 1000l) {
                        try {
                            pending.wait(diff / (1000l * 1000l));
                        } catch (InterruptedException e) {
                            throw rethrow(e);
                        }
                    } else {
                        // Leaving the halt state yields ROOT, a scan of the whole tree.
                        halted = false;
                        haltedAt = 0l;

                        return NodeRef.ROOT;
                    }
                } else if (!pending.isEmpty()) {
                    long diff = delay
                            - (System.nanoTime() - pending.peek().getTime());

                    if (diff > 1000l * 1000l) {
                        try {
                            pending.wait(diff / (1000l * 1000l));
                        } catch (InterruptedException e) {
                            throw rethrow(e);
                        }
                    } else {
                        // The head is the oldest entry, and it is due now.
                        return pending.poll().getScan();
                    }

                } else {
                    try {
                        // With an empty queue it sleeps until schedule, scheduleAll, halt or a
                        // subclass notifies.
                        pending.wait();
                    } catch (InterruptedException e) {
                        throw rethrow(e);
                    }
                }
            }
        }
    }

    public final void stop() {
        halt(false);
    }

    protected final void halt(boolean immediate) {
        synchronized (pending) {
            // A second halt keeps the first halt's timestamp.
            if (halted) {
                return;
            }

            halted = true;
            // Immediate halts wait the full 30 s; stop() backdates by 28 s, so ROOT follows in
            // about 2 s.
            haltedAt = immediate ? System.nanoTime() : (System.nanoTime() - delay
                    * 14 / 15);

            clearAll();
            pending.notifyAll();
        }
    }

    protected void clearAll() {
        pending.clear();
    }

    protected void fillPending() {
    }

    public final void schedule(NodeRef ref, boolean wait) {
        synchronized (pending) {
            if (halted) {
                return;
            }

            // Nodes whose last element is excluded are never scheduled.
            if (ref.getLastElement().isExcluded()) {
                return;
            }

            if (containsScan(ref)) {
                return;
            }

            // Scheduling the root or overfilling the queue halts instead, turning the request into
            // a later full scan.
            if (pending.size() >= maxPending || ref.isRoot()) {
                halt(true);
            } else {
                pending.add(new ScanEntry(this, ref, wait ? System.nanoTime()
                        : (System.nanoTime() - delay * 14 / 15)));

                assert !pending.isEmpty() : "After sceduling of a scan, pending scan queue must not be empty";
                pending.notifyAll();
            }
        }
    }

    public final void scheduleAll(NodeRef[] refs) {
        synchronized (pending) {
            if (halted) {
                return;
            }

            for (NodeRef ref : refs) {
                if (ref.getLastElement().isExcluded()) {
                    continue;
                }

                if (containsScan(ref)) {
                    continue;
                }

                // After halting, the remaining refs are abandoned because the queue was cleared.
                if (pending.size() >= maxPending || ref.isRoot()) {
                    halt(true);
                    break;
                } else {
                    pending.add(new ScanEntry(this, ref, (System.nanoTime() - delay
                            * 14 / 15)));

                    assert !pending.isEmpty() : "After sceduling of a scan, pending scan queue must not be empty";
                }

            }

            if (!pending.isEmpty()) {
                pending.notifyAll();
            }
        }
    }

    public final boolean isEmpty() {
        synchronized (pending) {
            // Reports empty while halted, even though next() will later return ROOT.
            return pending.isEmpty() || halted;
        }
    }

    protected boolean isHalted() {
        return halted;
    }

    // Caller holds the pending monitor.
    private boolean containsScan(NodeRef ref) {
        for (ScanEntry entry : pending) {
            if (ref.equals(entry.getScan())) {
                return true;
            }
        }
        return false;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
