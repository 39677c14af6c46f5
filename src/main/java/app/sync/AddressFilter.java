package app.sync;

/**
 * Picks the entries of a serverAddresses property by their priority key.
 */
abstract class AddressFilter {

    protected final ServerAddressStore store;

    AddressFilter(ServerAddressStore store) {
        this.store = store;
    }

    /**
     * @return true if the servers listed under this priority key are wanted
     */
    abstract boolean filter(String priorityKey);

    /**
     * @return true once no further entry is wanted
     */
    abstract boolean isDone();
}
