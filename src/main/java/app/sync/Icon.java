package app.sync;

/**
 * The picture shown for an item of the navigation tree.
 */
public interface Icon {
}
