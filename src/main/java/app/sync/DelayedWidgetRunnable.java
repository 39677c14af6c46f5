/*
 * Queued by AppHost.runDelayed from a thread other than the UI thread; once run on the UI thread
 * it calls runDelayed again, which then schedules the timer with the full delay.
 */
package app.sync;

import org.eclipse.swt.widgets.Widget;

class DelayedWidgetRunnable implements Runnable {
    private final Widget widget;
    private final Runnable runnable;
    private final int delay;

    DelayedWidgetRunnable(Widget widget, Runnable runnable, int delay) {
        this.widget = widget;
        this.runnable = runnable;
        this.delay = delay;
    }

    @Override
    public void run() {
        AppHost.runDelayed(widget, runnable, delay);
    }
}
