package app.sync;

import org.eclipse.swt.widgets.Widget;

/**
 * only execute if widget not disposed, otherwise log info about skipped execution
 */
class LoggingWidgetRunnable implements Runnable {
    private final Widget widget;
    private final Runnable runnable;

    LoggingWidgetRunnable(Widget widget, Runnable runnable) {
        this.widget = widget;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        // Disposal is checked again on the UI thread because the widget may be disposed after
        // asyncExec. A skipped run is logged with the runnable's class.
        if (!widget.isDisposed()) {
            runnable.run();
        } else {
            AppHost.log.info("Widget disposed, runnable not running" + runnable.getClass());
        }
    }
}
