/*
 * Runnable that refreshes one general configuration pane, so the refresh can be handed to anything
 * that runs Runnables.
 */
package app.sync;

import com.lanladex.presentation.dialog.roof.configuredevice.GeneralConfigurationPagePane;

public class RefreshDeviceTask implements Runnable {
    private final GeneralConfigurationPagePane pane;

    public RefreshDeviceTask(GeneralConfigurationPagePane pane) {
        this.pane = pane;
    }

    @Override
    public void run() {
        GeneralConfigurationPagePane.refresh(pane);
    }
}
