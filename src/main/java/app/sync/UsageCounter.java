package app.sync;

/**
 * Owner of a SortedStringCollector, which sorts the strings it counts by usage.
 */
class UsageCounter {
}
