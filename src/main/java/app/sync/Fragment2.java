package app.sync;

/**
 * A segment of a fragment that a SegmentRange spans.
 */
public class Fragment2 {
}
