/*
 * Feeds polled change bundles into the inherited scan queue. enqueueChange buffers each PollResult
 * under the pending monitor and wakes next(). next() then calls fillPending, and so processKeys,
 * while still holding that monitor. Keys with read rights, or of the type tested here, are
 * resolved to NodeRefs and scheduled in one batch.
 */
package app.sync;

import java.util.ArrayList;

public class KeyScanScheduler extends ScanScheduler implements
        PollChangeListener {
    private final AccountRegistry store;
    private final ArrayList<PollResult> pendingChanges;

    public KeyScanScheduler(AccountRegistry store) {
        this.store = store;
        this.pendingChanges = new ArrayList<PollResult>();
    }

    @Override
    public void enqueueChange(PollResult changes) {
        synchronized (pending) {
            // Once halted, changes are dropped; next() returns ROOT after the halt instead.
            if (isHalted()) {
                return;
            }
            pendingChanges.add(changes);
            pending.notifyAll();
        }
    }

    private void processKeys() {
        int sum = 0;
        for (PollResult b : pendingChanges) {
            sum += b.getKeys().size();
        }

        // Counts keys, not the scans they produce: with 990 queued and 20 keys, the total of 1010
        // exceeds 1000 and the scheduler halts instead.
        if (pending.size() + sum > maxPending) {
            halt(true);
        } else {
            try {
                ArrayList<NodeRef> scans = new ArrayList<NodeRef>(pendingChanges.size());
                for (PollResult b : pendingChanges) {
                    assert b.getBundleRef().getKey().hasRights(Rights.READ);
                    NodeContent bundleContent = (NodeContent) store.getContent(b.getBundleRef());
                    for (ChildKey key : b.getKeys()) {
                        if (key.hasRights(Rights.READ) || key.hasType((byte) 18)) {

                            FileNode item = (FileNode) store.getNode(bundleContent.getId(), key);

                            NodeRef node = item.toNodeRef(bundleContent);
                            if (node != null) {
                                scans.add(node);
                            }
                        }
                    }
                }
                if (!scans.isEmpty()) {
                    scheduleAll(scans.toArray(new NodeRef[scans.size()]));
                }
            } catch (ItemException e) {
                // A failed lookup stops the scheduler, which later returns ROOT for a full scan.
                stop();
            }
        }
        // The buffer is cleared on every path, so buffered changes are never processed twice.
        pendingChanges.clear();
    }

    @Override
    protected final void clearAll() {
        super.clearAll();
        pendingChanges.clear();
    }

    @Override
    protected void fillPending() {
        processKeys();
    }
}
