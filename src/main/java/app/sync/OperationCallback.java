package app.sync;

/**
 * The action of an operation message: what to do when the user goes on, or when he gives up.
 */
public interface OperationCallback extends MessageAction {
}
