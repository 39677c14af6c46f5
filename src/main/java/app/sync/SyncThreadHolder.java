/*
 * Owns at most one SyncThread, built from the fixed settings given to the constructor. start
 * creates and starts a thread only when none is held. stop interrupts the current thread and
 * forgets it, so the next start builds a fresh one, because a Java Thread cannot be started twice.
 * Both methods are synchronized on the holder.
 */
package app.sync;

import org.slf4j.Logger;

public class SyncThreadHolder {

    private final Logger log;
    private final LocationFactory locationFactory;
    private final TaskQueue2 taskQueue;
    private final int ID;

    private final String loggerName;
    private final String syncFolderName;
    private final String remotePath;

    private final DeviceRootFilter localRoot;
    private final LocalLocation remoteRoot;

    private SyncThread syncThread;

    public SyncThreadHolder(Logger log, String loggerName, String syncFolderName, String remotePath, LocationFactory resolver, TaskQueue2 tq, int id, DeviceRootFilter localRoot, LocalLocation remoteRoot) {
        this.log = log;
        this.locationFactory = resolver;
        this.taskQueue = tq;
        this.ID = id;

        this.loggerName = loggerName;
        this.syncFolderName = syncFolderName;
        this.remotePath = remotePath;
        this.localRoot = localRoot;
        this.remoteRoot = remoteRoot;
    }

    public synchronized void start() {
        if (this.syncThread == null) {
            this.syncThread = createThread();
            this.syncThread.start();
        }
    }

    public synchronized void stop() {
        if (this.syncThread != null) {
            this.syncThread.requestStop();
            // Dropped without waiting for the old thread to end, so it may still be finishing when
            // start creates its replacement.
            this.syncThread = null;
        }
    }

    private SyncThread createThread() {
        return new SyncThread(this.log, this.loggerName, this.syncFolderName, this.remotePath, this.locationFactory, this.taskQueue, this.ID, this.localRoot, this.remoteRoot);
    }
}
