/*
 * Runnable that performs a background task on whatever thread runs it, swallowing an
 * InterruptedException thrown by the task.
 */
package app.sync;

class BackgroundTaskRunner implements Runnable {

    final BackgroundTask task;

    BackgroundTaskRunner(BackgroundTask task) {
        super();
        this.task = task;
    }


    @Override
    public void run() {
        try {
            task.perform();
        } catch (InterruptedException ex) {
            // ignore
        }
    }

}
