package app.sync;

/**
 * The link of a node body to the element it belongs to.
 */
public interface NodeLink {

	ElementRef getTarget();
}
