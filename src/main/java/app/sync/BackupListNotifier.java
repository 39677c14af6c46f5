/*
 * Visitor that hands each visited SyncListener the manager's current backup task list;
 * refreshTasks passes it to visitAll when backups change.
 */
package app.sync;

class BackupListNotifier implements Visitor
{

    BackupListNotifier(SyncManager3 manager)
    {
        this.manager = manager;
    }

    public void notifyBackups(SyncListener listener)
    {
        listener.setBackupTasks(manager.backupTasks);
    }

    @Override
    public void visit(Object att)
    {
        notifyBackups((SyncListener)att);
    }

    final SyncManager3 manager;
}
