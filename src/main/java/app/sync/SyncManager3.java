/*
 * Keeps a user's sync and backup tasks and drives their lifecycle. The constructor prepares a
 * per-user log folder, deletes old per-task log files from the log base and starts the change
 * executor thread. scheduleInitialSync starts a scan loop in which scheduleSync calls refreshTasks
 * and then schedules the next scan. refreshTasks reads each child of a fragment store as a task,
 * drops tasks that a location access denies, sorts the rest into backup and sync lists, starts
 * enabled ones and tells listeners when a list changed. pause, resume and dispose act on both
 * lists under one lock, and the disposed flag ends the scan loop.
 */
package app.sync;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncManager3 implements TaskRemovalListener
{

    public SyncManager3(AccountRegistry session, TaskEnvironment rootProvider, TaskListener repair)
    {
        // dir stays null if the log base cannot be read, and the finally block stores whatever was
        // reached; the file-log methods then only log an error.
        File dir = null;
        try
        {
            File logBase = AppContext3.getInstance().getPaths().getLogDirectory();
            dir = new File(logBase, session.getProfile().getUser().getName());
            FileUtils.ensureDirectory(dir);
            // remove per-task log files left over in the log base
            File files[] = logBase.listFiles();
            if(files != null)
            {
                int j = files.length;
                for(int i = 0; i < j; i++)
                {
                    File f = files[i];
                    if(!f.isDirectory())
                    {
                        String name = f.getName();
                        // Only plain files in the base folder itself are deleted, e.g.
                        // sync_Photos_7_.log.txt; the per-user subfolder and the logs inside it
                        // are left alone.
                        if((name.startsWith("sync_") || name.startsWith("ExecutorLog_")) && name.endsWith(".log.txt"))
                            f.delete();
                    }
                }

            }
        }
        catch(StorageException e)
        {
            log.warn("Failed to retrive sync log base");
        }
        finally
        {
            this.logDir = dir;
        }
        paused = false;
        this.owner = session;
        polls = new PollDispatcher(session);
        notifier = rootProvider;
        taskFactory = repair;
        listeners = new ListenerList();
        listeners.add(new TaskEventRelay());
        journal = new SyncJournal(session.getRepository());
        store = new SyncStateStore(session.getRepository(), new ProxyWrapper(SharedProxy.getInstance()));
        lock = new Object();
        nextId = new AtomicInteger();
        // The runner starts without a logger; startExecutor gives it one before the executor
        // thread is started.
        progressCounter = new SyncTaskRunner(null);
        cleaner = new TaskQueue2();
        disposed = new AtomicBoolean(false);
        backupTasks = new CopyOnWriteArrayList();
        syncTasks = new CopyOnWriteArrayList();
        activeFolders = new CopyOnWriteArraySet();
        scanned = false;
        taskByKey = new HashMap(20);
        // Runs last because startExecutor needs logDir and the progress counter set above.
        startExecutor();
    }

    public void scheduleInitialSync()
    {
        // When the noSync property is set no scan is ever scheduled; otherwise the first scan runs
        // after a delay of 20000.
        if(Globals.properties.getProperty("noSync") == null)
            scheduledTask = Scheduler.DEFAULT.schedule(20000L, new InitialSyncTask(this));
    }

    public SyncStateStore getStore()
    {
        return store;
    }

    public SyncJournal getJournal()
    {
        return journal;
    }

    public void dispose()
    {
        // Setting the flag and stopping both lists under lock means refreshTasks, which checks the
        // flag under the same lock, either added its task before the stop or adds nothing
        // afterwards.
        synchronized(lock)
        {
            disposed.set(true);
            stopAll(backupTasks);
            stopAll(syncTasks);
        }
        stopExecutor();
        watcher.dispose();
    }

    /** The watches of the tasks' local folders. */
    public FileWatcherService getWatcher()
    {
        return watcher;
    }

    /** Where the tasks' remote folders are polled for changes. */
    public RequestDispatcher getPolls()
    {
        return polls;
    }

    private void startExecutor()
    {
        // Falls back to the class logger when no log folder exists, and logs the failure there.
        Logger executorLogger = createFileLogger("com.lanladex.service.user.sync.log.executorLog", "Executor.log.txt");
        if(executorLogger == null)
        {
            executorLogger = LoggerFactory.getLogger(SyncManager3.class);
            executorLogger.error("initializing change executor log failed ");
        }
        progressCounter.setLogger(executorLogger);
        // A thread is started only when none is held; stopExecutor clears the field.
        if(changeExecutor == null)
        {
            changeExecutor = new ChangeExecutorThread(progressCounter, cleaner);
            changeExecutor.start();
        }
    }

    private void stopExecutor()
    {
        if(changeExecutor != null)
        {
            // Interrupts without waiting, so the thread may still be finishing when the cleaner is
            // cleaned and dispose returns.
            changeExecutor.interrupt();
            changeExecutor = null;
            cleaner.clean();
        }
    }

    public void pause()
    {
        synchronized(lock)
        {
            // The flag is set under the same lock under which refreshTasks passes it to
            // task.start, so tasks started during a pause receive the paused flag.
            paused = true;
            pauseAll(backupTasks);
            pauseAll(syncTasks);
            // Pausing also drops whatever the cleaner holds.
            clearPendingLogs();
        }
        // Listeners are told outside the lock, after the flag has changed.
        notifyListeners();
    }

    public void resume()
    {
        synchronized(lock)
        {
            paused = false;
            resumeAll(backupTasks);
            resumeAll(syncTasks);
        }
        notifyListeners();
    }

    private void clearPendingLogs()
    {
        if(cleaner != null)
            cleaner.clean();
    }

    private void notifyListeners()
    {
        listeners.visitAll(new PauseStateNotifier(this));
    }

    public synchronized void rescheduleTimer()
    {
        // Pulls the next scan forward only when it is more than 30000 away: with 120000 remaining
        // the command runs now, while with 10000 remaining it is left alone.
        if(scheduledTask != null && scheduledTask.getRemainingDelay() > 30000L)
        {
            Runnable scheduledCommand = scheduledTask.cancel();
            // When cancel yields no command, nothing is rescheduled.
            if(scheduledCommand != null)
                scheduledTask = Scheduler.DEFAULT.scheduleNow(scheduledCommand);
        }
    }

    private void pauseAll(List tasks)
    {
        if(tasks != null)
        {
            // Iterating a copy-on-write list walks a snapshot, so concurrent adds do not disturb
            // the loop; stopAll and resumeAll share this null-tolerant pattern.
            for(Iterator iterator = tasks.iterator(); iterator.hasNext(); ((SyncBackup)iterator.next()).pause());
            return;
        } else
        {
            return;
        }
    }

    private void stopAll(List tasks)
    {
        if(tasks != null)
        {
            for(Iterator iterator = tasks.iterator(); iterator.hasNext(); ((SyncBackup)iterator.next()).stop());
            return;
        } else
        {
            return;
        }
    }

    private void resumeAll(List tasks)
    {
        if(tasks != null)
        {
            for(Iterator iterator = tasks.iterator(); iterator.hasNext(); ((SyncBackup)iterator.next()).resume());
            return;
        } else
        {
            return;
        }
    }

    public boolean isPaused()
    {
        return paused;
    }

    final void scheduleSync(FragmentStore fragment)
        throws InterruptedException
    {
        // Checked first so that a disposed manager ends the loop without scanning.
        if(disposed.get())
            return;
        // The next scan normally comes after 300000, but after 30000 when refreshTasks returns
        // true, so unreadable items are retried sooner.
        long timeout = 300000L;
        if(refreshTasks(fragment))
            timeout = 30000L;
        // Replaces scheduledTask, which rescheduleTimer may later pull forward.
        scheduledTask = Scheduler.DEFAULT.schedule(timeout, new ScheduledSyncTask(this, fragment));
    }

    /**
     * Reconciles the task lists with the store's children. Returns true when a child could not be
     * read, when the store itself failed, or when the manager was disposed mid-scan.
     */
    private boolean refreshTasks(FragmentStore fragment)
        throws InterruptedException
    {
        // whatever is still in these copies after the scan is no longer present and gets dropped
        ArrayList danglingBackups = QueueFactory.copyOf(backupTasks);
        ArrayList danglingSyncs = QueueFactory.copyOf(syncTasks);
        ArrayList danglingFolders = QueueFactory.copyOf(activeFolders);
        // These flags record additions only; removals are detected later by removeAll on the
        // dangling copies.
        boolean backupAdded = false;
        boolean syncAdded = false;
        boolean itemError = false;
        try {
            ChildKey handlerKey = fragment.getRootKey();
            List childrenKeys = fragment.getChildKeys();
            for(Iterator iterator = childrenKeys.iterator(); iterator.hasNext();)
            {
                ChildKey childKey = (ChildKey)iterator.next();
                boolean attachLog;
                SyncBackup task;
                byte taskType;
                AccountNode folder = null;
                try
                {
                    // An ItemException here marks the scan as partial and skips just this child.
                    ElementHandler dir = fragment.getRepository().getElement(handlerKey, childKey);
                    dir.ensureLoaded();
                    task = (SyncBackup)dir;
                    ElementKey backupKey = dir.getKey();
                    taskType = task.getType();
                    Location local = task.getSourceLocation();
                    Location remote = null;
                    // The source is checked here and the target below. Where a location has access
                    // rules, an allowed task registers for removal callbacks and is recorded in
                    // taskByKey. A denied task is stopped, a removal request is sent for its
                    // result, and the task is skipped.
                    LocationAccess access = LocationAccessRegistry.forLocation(fragment, local);
                    if(access != null)
                    {
                        if(access.isAllowed(backupKey))
                        {
                            // The task is recorded only when registration succeeds, so that
                            // onTaskRemoved can later find it by location.
                            if(access.register(this, backupKey))
                                taskByKey.put(local, task);
                        } else
                        {
                            task.stop();
                            Result result = dir.getResult();
                            new RemoveTaskRequest(fragment.getClientConfig(), result.getKey()).execute();
                            continue;
                        }
                    }
                    // A remote source loads its folder; a remote target loads again and overrides
                    // it, so folder ends up as the target's folder when both sides are remote.
                    if(local instanceof RemoteLocation)
                    {
                        remote = local;
                        ElementKey account = ((RemoteLocation)remote).getFolderKey();
                        folder = (AccountNode)fragment.getRepository().load(account);
                    }
                    local = task.getTargetLocation();
                    access = LocationAccessRegistry.forLocation(fragment, local);
                    if(access != null)
                    {
                        if(access.isAllowed(dir.getKey()))
                        {
                            if(access.register(this, backupKey))
                                taskByKey.put(local, task);
                        } else
                        {
                            task.stop();
                            Result result = dir.getResult();
                            new RemoveTaskRequest(fragment.getClientConfig(), result.getKey()).execute();
                            continue;
                        }
                    }
                    if(local instanceof RemoteLocation)
                    {
                        remote = local;
                        ElementKey account = ((RemoteLocation)remote).getFolderKey();
                        folder = (AccountNode)fragment.getRepository().load(account);
                    }
                    // Only enabled tasks get a log file and are started.
                    attachLog = task.isEnabled();
                }
                catch(ItemException ie)
                {
                    itemError = true;
                    continue;
                }
                synchronized(lock)
                {
                    // Returns without adding; scheduleSync then schedules with the short delay,
                    // and that run sees the flag and stops.
                    if(disposed.get())
                        return true;
                    // Type 1 tasks are backups; any other type counts as a sync and may activate
                    // its remote folder.
                    if(taskType == 1)
                    {
                        if(!backupTasks.contains(task))
                        {
                            backupTasks.add(task);
                            backupAdded = true;
                        }
                        danglingBackups.remove(task);
                    } else
                    {
                        if(!syncTasks.contains(task))
                        {
                            syncTasks.add(task);
                            syncAdded = true;
                        }
                        danglingSyncs.remove(task);
                        if(folder != null)
                        {
                            // A folder is activated once, when it first joins activeFolders.
                            if(!activeFolders.contains(folder))
                            {
                                folder.activate();
                                activeFolders.add(folder);
                            }
                            danglingFolders.remove(folder);
                        }
                    }
                    if(attachLog)
                    {
                        String taskName = task.getTaskName();
                        // Strips path separators, wildcard and reserved characters, percent and
                        // control breaks. For example, task name a/b:c with child id 7 gives the
                        // file sync_abc_7_.log.txt.
                        taskName = taskName.replaceAll("[\\\\/|?*<\":>\r\n\t%]", "");
                        String logFile = (new StringBuilder("sync_")).append(taskName).append("_").append(childKey.getId()).append("_.log.txt").toString();
                        attachFileLog(task.getLoggerName(), logFile);
                        // start runs on every scan for each enabled task, not only for new ones,
                        // and passes the current pause flag.
                        task.start(taskType, paused, this, notifier, taskFactory);
                    }
                }
            }

            // removeAll is written first so that short-circuiting never skips it; vanished tasks
            // are removed even when something was added.
            boolean backupsChanged = backupTasks.removeAll(danglingBackups) || backupAdded;
            boolean syncsChanged = syncTasks.removeAll(danglingSyncs) || syncAdded;
            // Folders no longer backing any sync task are dropped from the set.
            activeFolders.removeAll(danglingFolders);
            // Listeners get the whole list, and only for the kind that changed.
            if(backupsChanged)
                listeners.visitAll(new BackupListNotifier(this));
            if(syncsChanged)
                listeners.visitAll(new SyncListNotifier(this));
            // isInitialized turns true only after a scan has gone through the whole loop.
            scanned = true;
            return itemError;
        }
        catch(ItemException e)
        {
            // A failure reading the store itself leaves the lists untouched and asks for the short
            // retry delay.
            return true;
        }
    }

    public void attachFileLog(String loggerName, String logFileName)
    {
        // Task logs use a 4MB size limit, while the executor log in createFileLogger uses 15MB.
        if(logDir == null)
            log.error((new StringBuilder("unable to init file log for")).append(loggerName).toString());
        else
            FileLogConfigurator.configure(loggerName, (new StringBuilder(String.valueOf(logDir.getAbsolutePath()))).append(File.separator).append(logFileName).toString(), 1, 5, "4MB");
    }

    public Logger createFileLogger(String loggerName, String logFileName)
    {
        if(logDir == null)
        {
            log.error((new StringBuilder("unable to init file log for")).append(loggerName).toString());
            // Returns null instead of throwing; startExecutor relies on this to fall back.
            return null;
        } else
        {
            return FileLogConfigurator.configure(loggerName, (new StringBuilder(String.valueOf(logDir.getAbsolutePath()))).append(File.separator).append(logFileName).toString(), 1, 5, "15MB");
        }
    }

    /** The listener told about the tasks' changes. */
    public TaskListener getTaskListener()
    {
        return taskFactory;
    }

    public ListenerList<SyncListener> getListeners()
    {
        return listeners;
    }

    public List<SyncBackup> getSyncTasks()
    {
        // Returns the live list, not a copy, so callers see later scan results.
        if(syncTasks == null)
            return Collections.emptyList();
        else
            return syncTasks;
    }

    public List<SyncBackup> getBackupTasks()
    {
        if(backupTasks == null)
            return Collections.emptyList();
        else
            return backupTasks;
    }

    public boolean isInitialized()
    {
        return scanned;
    }

    public Set<AccountNode> getActiveFolders()
    {
        return activeFolders;
    }

    public TaskQueue2 getCleaner()
    {
        return cleaner;
    }

    public int nextId()
    {
        // Ids start at 1 and stay unique across threads for this manager.
        return nextId.incrementAndGet();
    }

    @Override
    public void onTaskRemoved(Location key)
    {
        // taskByKey holds the locations registered during scans; a hit stops the task and pulls
        // the next scan forward.
        SyncBackup task = taskByKey.remove(key);
        if(task != null)
        {
            task.stop();
            rescheduleTimer();
        }
    }

    public String getProgressMessage(int type)
    {
        if(progressCounter != null)
            return progressCounter.getStatusMessageFor(type);
        else
            return "Counting bricks for the wall";
    }

    public NodeRef getExecutorStatus()
    {
        // Reads the field once so a concurrent stopExecutor cannot clear it between the check and
        // the use.
        ChangeExecutorThread executor = changeExecutor;
        return executor != null ? executor.getCurrentPath() : null;
    }

    public AccountRegistry getOwner()
    {
        return owner;
    }

    public AccountRegistry getRepository()
    {
        return owner.getRepository();
    }

    public void addListener(SyncListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Sends a create request carrying the last-sync time in milliseconds and the mode's code, then
     * waits for it. It links the new task to the folder of dest if dest is remote, otherwise of
     * source if that is remote, and finally pulls the next scan forward.
     */
    public void runSync(ClientConfig config, Location dest, Location source, SyncMode compareMode, TimePeriod timePeriod, Calendar lastSync)
        throws CancelException
    {
        CreateSyncRequest request = new CreateSyncRequest(config, dest, source, lastSync.getTimeInMillis(), timePeriod, compareMode.getCode());
        request.execute();
        request.awaitResult();
        ElementKey jobKey = request.getTaskKey();
        if(dest instanceof RemoteLocation)
        {
            RemoteLocation remoteLocation = (RemoteLocation)dest;
            finishFolderSync(remoteLocation, jobKey);
        } else
        if(source instanceof RemoteLocation)
        {
            RemoteLocation remoteLocation = (RemoteLocation)source;
            finishFolderSync(remoteLocation, jobKey);
        }
        rescheduleTimer();
    }

    private void finishFolderSync(RemoteLocation remoteLocation, ElementKey taskKey)
        throws CancelException
    {
        ElementKey folderKey = remoteLocation.getFolderKey();
        AccountNode folder = (AccountNode)getOwner().getRepository().load(folderKey);
        try
        {
        folder.ensureLoaded();
            LinkFolderRequest completeRequest = new LinkFolderRequest(folder.getHandle(), taskKey, getOwner().getRepository().getOwnerKey());
            completeRequest.execute();
            completeRequest.awaitCompletion();
        }
        catch(ItemException e)
        {
            folder.getRepository().load(taskKey);
            if(!e.isRecoverable())
                throw new CancelException(e);
        }
        catch(CancelException e)
        {
            folder.getRepository().load(taskKey);
        }
    }

    public boolean isDisposed()
    {
        return disposed.get();
    }

    private static final Logger log = LoggerFactory.getLogger(SyncManager3.class);
    CopyOnWriteArrayList<SyncBackup> syncTasks;
    CopyOnWriteArrayList<SyncBackup> backupTasks;
    private CopyOnWriteArraySet<AccountNode> activeFolders;
    /**
     * Maps each registered source or target location to its task, for onTaskRemoved.
     */
    private HashMap<Location, SyncBackup> taskByKey;
    boolean paused;
    private boolean scanned;
    private AtomicInteger nextId;
    private final SyncStateStore store;
    private ListenerList<SyncListener> listeners;
    /**
     * The pending next scan; replaced by each scheduleSync and by rescheduleTimer.
     */
    private ScheduledTask scheduledTask;
    private ChangeExecutorThread changeExecutor;
    private final SyncTaskRunner progressCounter;
    private final FileWatcherService watcher = new FileWatcherService();
    private final RequestDispatcher polls;
    private final TaskQueue2 cleaner;
    /**
     * Set only by dispose; it ends the scan loop and stops tasks being added.
     */
    private AtomicBoolean disposed;
    /**
     * Guards the task lists, the folder set and the paused flag together.
     */
    private Object lock;
    private final SyncJournal journal;
    final AccountRegistry owner;
    private final TaskEnvironment notifier;
    private final TaskListener taskFactory;
    /**
     * Null when the log base could not be prepared; file logging is then skipped.
     */
    private final File logDir;

}
