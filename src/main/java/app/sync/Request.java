package app.sync;

/**
 * Work to run on loaded elements: accepts chooses the children it applies to, execute runs it on
 * a loaded element.
 */
public interface Request {

	void execute(Result result) throws RequestException;

	boolean accepts(ChildKey key);
}
