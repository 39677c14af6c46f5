package app.sync;

/**
 * Receives the reference (path) of an element, or why it could not be made.
 */
public interface ReferenceVisitor {

	/**
	 * @throws LoadException if what the reference leads to can't be loaded
	 */
	void visit(NodeRef reference) throws LoadException;

	void fail(LoadException error);
}
