package app.sync;

/**
 * Owner of a RangeCollector, which finds the range of its int-to-long entries.
 */
class RangeOwner {
}
