/*
 * Saves the transfer window's shell location and size into a geometry store, keyed by the pane's
 * window key, whenever the control is moved or resized.
 */
package app.sync;

import com.lanladex.presentation.dialog.transfer.download.TransferWindowPane;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;

public class TransferWindowGeometryListener extends ControlAdapter {

    final TransferWindowPane pane;
    private final GeometryStore geometryStore;

    public TransferWindowGeometryListener(TransferWindowPane pane, GeometryStore geometryStore) {
        super();
        this.pane = pane;
        this.geometryStore = geometryStore;
    }

    @Override
    public void controlMoved(ControlEvent e) {
        // The shell's own location is stored, not the event source's, under the pane's window key.
        Point loc = TransferWindowPane.getShellOf(pane).getLocation();
        geometryStore.setLocation(TransferWindowPane.getWindowKeyOf(pane), loc);
    }


    @Override
    public void controlResized(ControlEvent e) {
        // The size is read from the pane's shell and stored under the same key as the location.
        Point size = TransferWindowPane.getShellOf(pane).getSize();
        geometryStore.setSize(TransferWindowPane.getWindowKeyOf(pane), size);
    }


}
