package app.sync;

import javax.annotation.Nonnull;

/**
 * Thread that takes tasks from a queue and hands them to a task runner.
 */
public class ChangeExecutorThread extends Thread {

	private final TaskRunner executor;
    private final TaskQueue2 queue;
    private volatile DetailsCellKey<SyncAction2, SyncWorker> currentTask;

    public ChangeExecutorThread(@Nonnull TaskRunner executor, @Nonnull TaskQueue2 queue){
        this(executor,queue,"Sync Change Executor");
    }

    public ChangeExecutorThread(@Nonnull TaskRunner executor, @Nonnull TaskQueue2 queue, String name) {
        super(name);
        // Minimum priority lets other threads go first.
        setPriority(Thread.MIN_PRIORITY);
        this.executor = executor;
        this.queue =queue;
    }

    @Override
    public void run() {
        int i = 0;
        try {
            while(true){
                // Blocks until a task is available. Interruption ends the loop.
                currentTask = queue.take();
                executor.run(currentTask);
                currentTask = null;
                i++;
                // pause briefly after every ten tasks
                synchronized (this) {
                    // After every tenth task the thread waits 10 ms. The synchronized block is
                    // needed because wait requires the monitor, and a notify on this thread object
                    // ends the pause early.
                    if(i >= 10){
                        wait(10);
                        i = 0;
                    }
                }
            }
        } catch (InterruptedException e) {
            // interruption ends the thread
        } finally {
            cleanup();
        }
    }

    /**
     * Get the path of the task currently being executed
     * @return the path of the running task or null
     */
    public NodeRef getCurrentPath() {

    	// Read once into a local, so the null check and getPath use the same task.
    	DetailsCellKey<SyncAction2, SyncWorker> fullyLockedTask = currentTask;
        // A path is returned only while the runner reports that a task is running.
        if(fullyLockedTask != null && executor.isRunning())
        	return (fullyLockedTask.action).getPath();
        return null;
    }

    private void cleanup(){

    }
}
