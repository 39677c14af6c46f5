package app.sync;

/**
 * The context an action is configured and performed in, handed through unchanged.
 */
public interface ActionContext {
}
