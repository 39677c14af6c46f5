package app.sync;

/**
 * A state that a waiter polls until it holds.
 */
public interface Condition {

	boolean evaluate();
}
