/*
 * Used by AppHost.runDelayed for SWT timers. The check happens when the timer fires, because the
 * widget may be disposed during the delay.
 */
package app.sync;

import org.eclipse.swt.widgets.Widget;

/**
 * only execute if widget not disposed
 */
class DisposeGuardedRunnable implements Runnable {
    private final Widget widget;
    private final Runnable runnable;

    DisposeGuardedRunnable(Widget widget, Runnable runnable) {
        this.widget = widget;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        if (!widget.isDisposed()) {
            runnable.run();
        }
    }
}
