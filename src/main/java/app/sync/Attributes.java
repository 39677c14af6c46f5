package app.sync;

/**
 * How a folder's contents are to be shown: its sort key and preferred view.
 */
public interface Attributes {
}
