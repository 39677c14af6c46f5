/*
 * Text-modify handler that copies the pane's name field into the device name on every edit and
 * then tells the pane the name changed.
 */
package app.sync;

import com.lanladex.presentation.dialog.roof.configuredevice.GeneralConfigurationPagePane;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

public class DeviceNameModifyListener implements ModifyListener {

    private final GeneralConfigurationPagePane pane;

    public DeviceNameModifyListener(GeneralConfigurationPagePane pane) {
        this.pane = pane;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        this.pane.getDevice().setName(GeneralConfigurationPagePane.getNameField(pane).getText());
        // Runs after setName, so the pane already sees the new device name when it reacts.
        GeneralConfigurationPagePane.onNameChanged(pane);
    }
}
