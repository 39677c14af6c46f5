package app.sync;

/**
 * Runs one scheduled pass of the {@link SyncManager2}.
 *
 */
class SyncTimerTask implements Runnable {
    final SyncManager2 sync;

    SyncTimerTask(SyncManager2 manager) {
        super();
        sync = manager;
    }
    
    /**
     * Each pass schedules the next one, so this first timer task starts a chain that runs until
     * the manager is stopped.
     */
    @Override
    public void run() {
        sync.scheduleNextRun();
    }
}
