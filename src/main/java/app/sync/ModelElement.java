package app.sync;

/**
 * An element of the model that a Descriptor can describe.
 */
public interface ModelElement {
}
