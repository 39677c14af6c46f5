package app.sync;

/**
 * Takes the servers of every priority.
 */
class AnyPriorityFilter extends AddressFilter {

    AnyPriorityFilter(ServerAddressStore store) {
        super(store);
    }

    @Override
    boolean filter(String priorityKey) {
        return true;
    }

    @Override
    boolean isDone() {
        return false;
    }
}
