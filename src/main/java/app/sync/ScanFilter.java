package app.sync;

/**
 * The filter a tree walk applies to the items it finds; the decider gets the same filter.
 */
public interface ScanFilter extends SyncFilter {
}
