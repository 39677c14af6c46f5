package app.sync;

/**
 * What a browser item shows: a node of a tree that can be read again.
 */
public interface Source {

	/** Reads the node again. */
	void refresh();

	ElementType getElementType() throws ItemException;
}
