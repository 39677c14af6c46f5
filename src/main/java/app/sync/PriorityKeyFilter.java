package app.sync;

/**
 * Takes only the first entry whose priority key matches.
 */
class PriorityKeyFilter extends AddressFilter {

    private final String key;
    private boolean found;

    PriorityKeyFilter(ServerAddressStore store, String key) {
        super(store);
        this.key = key;
    }

    @Override
    boolean filter(String priorityKey) {
        if (key.equals(priorityKey)) {
            found = true;
            return true;
        }
        return false;
    }

    @Override
    boolean isDone() {
        return found;
    }
}
