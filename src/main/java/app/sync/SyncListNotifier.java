/*
 * Visitor that hands each visited SyncListener the manager's current sync task list; refreshTasks
 * uses it when the sync list changes.
 */
package app.sync;

class SyncListNotifier implements Visitor
{

    SyncListNotifier(SyncManager3 manager)
    {
        this.manager = manager;
    }

    public void notifySyncs(SyncListener listener)
    {
        listener.setSyncTasks(manager.syncTasks);
    }

    @Override
    public void visit(Object att)
    {
        notifySyncs((SyncListener)att);
    }

    final SyncManager3 manager;
}
