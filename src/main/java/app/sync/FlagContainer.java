package app.sync;

/**
 * Receives the flag that a request answers with.
 */
public interface FlagContainer {
	void addFlag(boolean flag);
}
