package app.sync;

/**
 * Receives the reply to a KeyedRecord: a KeyedBody that carries no fields starts the keyed result.
 */
public interface KeyedTarget {

	void initKeyed();
}
