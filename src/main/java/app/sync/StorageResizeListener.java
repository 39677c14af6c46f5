package app.sync;

import com.lanladex.presentation.dialog.manage.BusinessStoragePane;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * Listener which relayouts the storage pane if the
 * size is changed.
 */
public class StorageResizeListener extends ControlAdapter {
    final BusinessStoragePane pane;

    public StorageResizeListener(BusinessStoragePane pane) {
        this.pane = pane;
    }

    /**
     * Fires on every size change, so relayout runs once per resize event.
     */
    public void controlResized(ControlEvent e) {
        BusinessStoragePane.relayout(pane);
    }

}
