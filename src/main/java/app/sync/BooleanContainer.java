package app.sync;

/**
 * Receives the boolean that a request answers with.
 */
public interface BooleanContainer {
	void addBoolean(boolean value);
}
