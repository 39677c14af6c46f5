/*
 * Listener that turns task list changes and task events into notifications. On each new list it
 * sends a finished notification for every task that left the list, subscribes itself to each
 * current task and sends a status notification for it. Later task events are relayed the same way,
 * and pause changes become paused or unpaused notifications. Only enabled tasks are notified:
 * running ones as started, others as failed when a problem is set and as finished otherwise, with
 * backup or sync variants chosen by type.
 */
package app.sync;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskEventRelay
    implements ElementListener, SyncListener
{

    public TaskEventRelay()
    {
        backupTasks = new ArrayList(0);
        syncTasks = new ArrayList(0);
    }

    /**
     * Synchronized so that two list updates cannot interleave their diffs.
     */
    @Override
    public synchronized void setBackupTasks(List tasks)
    {
        if(tasks != null)
        {
            // Copies the given list so that later changes to the manager's list do not alter what
            // is remembered here.
            List existingTasks = new ArrayList(tasks);
            // What remains are the tasks that vanished since the last call, and each gets a
            // finished notification; e.g. old [A,B] and new [B,C] notifies A.
            backupTasks.removeAll(existingTasks);
            for(Iterator iterator = backupTasks.iterator(); iterator.hasNext();)
            {
                SyncBackup task = (SyncBackup)iterator.next();
                NotificationCenter.getInstance().notifyTask(NotificationType.BACKUP_FINISHED, this, task);
            }

            backupTasks = existingTasks;
            for(Iterator iterator = existingTasks.iterator(); iterator.hasNext();)
            {
                SyncBackup task = (SyncBackup)iterator.next();
                // The relay is added to every current task on each call, including tasks already
                // seen before.
                task.getListeners().add(this);
                TaskEventRelay.log.debug((new StringBuilder("adding backup: ")).append(task).append(" Thread-ID:").append(Thread.currentThread().getId()).append("\tbackup running: ").append(task.isRunning()).append(" hasUploads: interface removed").toString());
                // Gives each current task an immediate status notification.
                dispatchTaskEvent(task, EventType.GENERAL, null);
            }

        }
    }

    @Override
    public synchronized void setSyncTasks(List tasks)
    {
        if(tasks != null)
        {
            List existingTasks = new ArrayList(tasks);
            // Same diff as for backups, with sync notifications.
            syncTasks.removeAll(existingTasks);
            for(Iterator iterator = syncTasks.iterator(); iterator.hasNext();)
            {
                SyncBackup task = (SyncBackup)iterator.next();
                NotificationCenter.getInstance().notifyTask(NotificationType.SYNC_FINISHED, this, task);
            }

            syncTasks = existingTasks;
            for(Iterator iterator = existingTasks.iterator(); iterator.hasNext();)
            {
                SyncBackup task = (SyncBackup)iterator.next();
                task.getListeners().add(this);
                TaskEventRelay.log.debug((new StringBuilder("adding sync: ")).append(task).append(" Thread-ID:").append(Thread.currentThread().getId()).append("\tsync running: ").append(task.isRunning()).append(" hasUploads: interface removed").toString());
                dispatchTaskEvent(task, EventType.GENERAL, null);
            }

        }
    }

    @Override
    public void onTaskEvent(ElementHandler relevantElement, EventType event, Object parameter)
    {
        Boolean flag = null;
        if(parameter instanceof Boolean)
            flag = (Boolean)parameter;
        // Progress events pass only when their parameter is a Boolean, and every other event from
        // a task passes; events from elements that are not tasks are ignored.
        if((relevantElement instanceof SyncBackup) && (event != EventType.BACKUP_PROGRESS_CHANGED || flag != null && event == EventType.BACKUP_PROGRESS_CHANGED))
            dispatchTaskEvent((SyncBackup)relevantElement, event, parameter);
    }

    private void dispatchTaskEvent(SyncBackup task, EventType event, Object parameter)
    {
        try
        {
            // Disabled tasks produce no notification.
            if(task.isEnabled())
            {
                if(log.isDebugEnabled())
                    log.debug((new StringBuilder("type: ")).append(event).append(" MElement: ").append(task).append(" Data:").append(parameter).append(" Thread-ID:").append(Thread.currentThread().getId()).append("\tbackup running: ").append(task.isRunning()).append(" hasUploads: interface removed").toString());
                if(task.isRunning())
                {
                    // Type 1 selects backup notifications and any other type selects sync ones,
                    // matching the manager's split.
                    if(task.getType() == 1)
                        NotificationCenter.getInstance().notifyTask(NotificationType.BACKUP_STARTED, this, task);
                    else
                        NotificationCenter.getInstance().notifyTask(NotificationType.SYNC_STARTED, this, task);
                } else
                if(task.getType() == 1)
                {
                    if(task.getProblem() != null)
                        NotificationCenter.getInstance().notifyTask(NotificationType.BACKUP_FAILED, this, task);
                    else
                        NotificationCenter.getInstance().notifyTask(NotificationType.BACKUP_FINISHED, this, task);
                } else
                if(task.getProblem() != null)
                    NotificationCenter.getInstance().notifyTask(NotificationType.SYNC_FAILED, this, task);
                else
                    NotificationCenter.getInstance().notifyTask(NotificationType.SYNC_FINISHED, this, task);
            }
        }
        catch(ItemException e)
        {
            // An item error while reading task state drops this notification without logging.
            return;
        }
    }

    @Override
    public void onPausedChanged(boolean paused)
    {
        if(paused)
            NotificationCenter.getInstance().notifyState(NotificationType.SYNC_PAUSED, this);
        else
            NotificationCenter.getInstance().notifyState(NotificationType.SYNC_UNPAUSED, this);
    }

    private static final Logger log = LoggerFactory.getLogger(TaskEventRelay.class);
    /**
     * The last backup list seen, used to find tasks that left it.
     */
    private List backupTasks;
    private List syncTasks;

}
