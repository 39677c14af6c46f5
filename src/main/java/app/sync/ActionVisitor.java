package app.sync;

/**
 * Receives the effect of a sync action on the path-to-node bindings.
 */
public interface ActionVisitor {
	/** Binds the path to the given node. */
	void bind(NodeRef path, NodeState node);

	/** Removes the binding of the path. */
	void remove(NodeRef path);
}
