package app.sync;

/**
 * A node of a browsable tree: a folder listing, an image, an element.
 */
public interface Node {
}
