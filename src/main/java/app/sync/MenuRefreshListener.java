/*
 * Menu listener that refreshes a Refreshable each time the menu is shown, so its entries reflect
 * current state; hiding the menu does nothing.
 */
package app.sync;

import com.lanladex.presentation.dialog.transfer.download.TransferWindowPane;

import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;

public class MenuRefreshListener implements MenuListener {

    final TransferWindowPane pane;
    private final Refreshable refreshable;


    public MenuRefreshListener(TransferWindowPane pane, Refreshable refreshable) {
        super();
        this.pane = pane;
        this.refreshable = refreshable;
    }


    @Override
    public void menuHidden(MenuEvent event) {
        // no op
    }


    /**
     * Runs before the menu is displayed, so refreshed availability shows in this opening.
     */
    @Override
    public void menuShown(MenuEvent event) {
        refreshable.refresh();
    }

}
