package app.sync;

/**
 * A node body that refers to content held elsewhere, which is fetched by resolve before the body
 * is read.
 */
public interface ResolvableNode {

	void resolve();
}
