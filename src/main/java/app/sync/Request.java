package app.sync;

/**
 * Work to run on loaded elements: accepts chooses the children it applies to, execute runs it on
 * a loaded element. deliver is another name for execute: an implementation overrides one of the
 * two, and the other calls it.
 */
public interface Request {

	default void execute(Result result) throws RequestException {
		deliver(result);
	}

	default void deliver(Result result) throws RequestException {
		execute(result);
	}

	boolean accepts(ChildKey key);
}
