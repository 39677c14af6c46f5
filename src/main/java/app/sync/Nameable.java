package app.sync;

/**
 * The source of a node's name.
 */
public interface Nameable {
}
