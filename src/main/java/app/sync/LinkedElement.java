package app.sync;

/**
 * The element a linked file item leads to, with the handler of its content.
 */
public interface LinkedElement {

	/** The handler of the element's content. */
	FileNode getContent();
}
