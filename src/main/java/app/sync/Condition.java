package app.sync;

/**
 * A state that a waiter polls until it holds. The callers name the test either evaluate or holds;
 * an implementation overrides one of the two, and the other answers the same.
 */
public interface Condition {

	default boolean evaluate() {
		return holds();
	}

	default boolean holds() {
		return evaluate();
	}
}
