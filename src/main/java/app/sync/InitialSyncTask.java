/*
 * Runnable that starts the first sync scan over the fragment store of the manager's owner; from
 * then on scheduleSync keeps scheduling the following scans itself.
 */
package app.sync;

class InitialSyncTask
    implements Runnable
{

    InitialSyncTask(SyncManager3 manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {
        try
        {
            manager.scheduleSync(manager.owner.getFragmentStore());
        }
        catch(InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    final SyncManager3 manager;
}
