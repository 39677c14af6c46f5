/*
 * Runnable that repeats a sync scan of one fragment store; each run calls scheduleSync, which
 * rescans and schedules a fresh instance for the same store.
 */
package app.sync;

class ScheduledSyncTask
    implements Runnable
{

    ScheduledSyncTask(SyncManager3 manager, FragmentStore pendingSync)
    {
        this.manager = manager;
        this.pendingSync = pendingSync;
    }

    @Override
    public void run()
    {
        try
        {
            manager.scheduleSync(pendingSync);
        }
        catch(InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    final SyncManager3 manager;
    private final FragmentStore pendingSync;
}
