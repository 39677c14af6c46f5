package app.sync;

import com.lanladex.presentation.dialog.FooterPane;

public class AbortWatcher implements CancelCheck {
    final FooterPane pane;
    boolean aborted;

    private AbortWatcher(FooterPane pane) {
        this.pane = pane;
        this.aborted = false;
    }

    @Override
    public void checkCancelled() throws CancelException2 {
        // Cancels when the abort flag is set or the pane's display is already disposed.
        if (aborted || pane.getDisplay().isDisposed()) {
            throw new CancelException2();
        }
    }

    /**
     * The second argument is ignored.
     */
    public AbortWatcher(FooterPane pane, AbortWatcher unused) {
        this(pane);
    }
}
