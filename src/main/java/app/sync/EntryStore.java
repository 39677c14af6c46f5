package app.sync;

import java.util.Collection;

/**
 * The snapshot of a sync pair: for each path the entry of its last agreed sync, and the names of
 * the stored children of each folder. Applying a finished action binds or removes its path here.
 */
public interface EntryStore extends ActionVisitor {

	/** The names of the stored children of node; empty when none are stored. */
	Collection<ElementType> getChildren(NodeRef node);

	/** Stores the entry of node and lists it in its stored parent. */
	void put(NodeRef node, NodeEntry entry);

	/** The stored entry of nodeRef, or a missing entry when there is none. */
	NodeEntry get(NodeRef nodeRef) throws DbSyncException;

	void close();

	@Override
	default void bind(NodeRef path, NodeState node) {
		put(path, node);
	}
}
