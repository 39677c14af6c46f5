package app.sync;

/**
 * Something that carries a description of itself.
 */
public interface Describable {
}
