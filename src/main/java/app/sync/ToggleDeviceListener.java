/*
 * Selection handler that reads a name from the pane and tries to rename the device to it. It calls
 * onApplied on the pane when tryRename returns true and onRejected when it returns false.
 */
package app.sync;

import com.lanladex.presentation.dialog.roof.configuredevice.GeneralConfigurationPagePane;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class ToggleDeviceListener implements SelectionListener {

    private final GeneralConfigurationPagePane pane;

    public ToggleDeviceListener(GeneralConfigurationPagePane pane) {
        this.pane = pane;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        String newName;
        try {
            newName = GeneralConfigurationPagePane.readName(pane);
            if (pane.getDevice().tryRename(newName)) {
                GeneralConfigurationPagePane.onApplied(pane);
            } else {
                GeneralConfigurationPagePane.onRejected(pane);
            }
        } catch (CancelException2 ce) {
            return;
        }
    }

    /**
     * Default selection does nothing; only widgetSelected renames.
     */
    @Override
    public void widgetDefaultSelected(SelectionEvent event) {
    }
}
