package app.sync;

/**
 * Told by a sync pass about each action: before it is queued, and once it has run, so that it can
 * record the action's effect (apply) and react to a created item (afterCreate).
 */
public interface SyncObserver {

	void beforeApply(SyncAction2 action, SyncContext ctx);

	void apply(SyncAction2 action, SyncContext ctx);

	void afterCreate(SyncAction2 action, SyncContext ctx);
}
