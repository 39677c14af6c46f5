package app.sync;

/**
 * What an operation on elements counts while it runs (the elements moved, copied or deleted),
 * handed to the element that is moved.
 */
public class Statistics {
}
