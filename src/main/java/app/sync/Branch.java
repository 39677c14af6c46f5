package app.sync;

/**
 * The line of versions an element is written on, as the store that keeps the element names it.
 */
public interface Branch {
}
