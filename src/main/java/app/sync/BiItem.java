package app.sync;

/**
 * An item of the reply that an ArraySink receives and BiArrayList hands to its waiter.
 */
public class BiItem {
}
