package app.sync;

/**
 * What a sync run works in: the store of its items, the listener told of changes, the source
 * children are loaded from and the snapshot it started from.
 */
public interface SyncContext {

	ItemStore getItemStore();

	ChangeListener getChangeListener();

	ChildrenSource getChildrenSource();

	Snapshot getSnapshot();
}
