/*
 * A queued scan and the nanoTime it was stamped with; PriorityQueue orders entries by that time,
 * while equality and hashing use the scan node only.
 */
package app.sync;

@SuppressWarnings("rawtypes")
class ScanEntry implements Comparable {
    private final NodeRef scan;
    private final long time;
    final ScanScheduler owner;

    public ScanEntry(ScanScheduler owner, NodeRef scan, long time) {
        this.owner = owner;
        this.scan = scan;
        this.time = time;
    }

    public NodeRef getScan() {
        return scan;
    }

    public long getTime() {
        return time;
    }

    public int compareTime(ScanEntry e) {
        // Compares by the sign of the difference, the way System.nanoTime values are compared.
        return (time - e.time) < 0 ? -1 : (time == e.time ? 0 : 1);
    }

    @Override
    public boolean equals(Object o) {
        // A ScanEntry also equals a bare NodeRef for the same node.
        if (o instanceof NodeRef) {
            return scan.equals(o);
        } else if (o instanceof ScanEntry) {
            return scan.equals(((ScanEntry) o).scan);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return scan.hashCode();
    }

    @Override
    public int compareTo(Object o) {
        return compareTime((ScanEntry) o);
    }
}
