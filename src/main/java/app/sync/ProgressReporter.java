/*
 * Maps progress callbacks onto the footer pane's progress model and, after every change, schedules
 * an UpdateTask through AppHost.asyncExec to redraw it.
 */
package app.sync;

import com.lanladex.presentation.dialog.FooterPane;

import java.util.concurrent.ExecutionException;

public class ProgressReporter implements ProgressCounter {
    final FooterPane pane;

    private ProgressReporter(FooterPane pane) {
        this.pane = pane;
    }

    @Override
    public void advance(long count) {
        // Counts are held as int, so the long sum is narrowed by the cast.
        pane.getProgress().setDone((int) (pane.getProgress().getDone() + count));
        updateDisplay();
    }

    @Override
    public void rewind(long count) {
        pane.getProgress().setTotal((int) (pane.getProgress().getTotal() + count));
        updateDisplay();
    }

    @Override
    public void reset() {
        pane.getProgress().setRunning(true);
        pane.getProgress().setFailed(false);
        pane.getProgress().setDone(0);
        pane.getProgress().setTotal(0);

        updateDisplay();
    }

    @Override
    public ExecutionException fail(Throwable cause) {
        pane.getProgress().setRunning(false);
        // The total is set to the current done count, never below zero, so the bar ends where the
        // work stopped.
        pane.getProgress().setTotal(Math.max(0, pane.getProgress().getDone()));
        pane.getProgress().setFailed(true);
        updateDisplay();

        // The wrapped cause is returned for the caller to throw.
        return new ExecutionException(cause);
    }

    private void updateDisplay() {
        // pass message to the foreground
        AppHost.asyncExec(new UpdateTask(this));
    }

    /**
     * The second argument is ignored.
     */
    public ProgressReporter(FooterPane pane, ProgressReporter unused) {
        this(pane);
    }
}
