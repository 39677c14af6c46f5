/*
 * Selection handler that connects the pane's device through DeviceConnector on the pane's display.
 * On any exception the connection is reset. UnknownErrorException is only logged as a warning.
 * InterfaceUnavailableException and every other Exception are shown to the user as a
 * FeedbackException carrying the same message and the cause.
 */
package app.sync;

import com.lanladex.presentation.dialog.roof.configuredevice.GeneralConfigurationPagePane;
import com.lanladex.roof.exception.InterfaceUnavailableException;
import com.lanladex.roof.exception.UnknownErrorException;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class ConnectDeviceListener implements SelectionListener {
    private final GeneralConfigurationPagePane pane;

    public ConnectDeviceListener(GeneralConfigurationPagePane pane) {
        this.pane = pane;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        try {
            // The display and the connection are both read from the pane on each click, so a
            // device swapped in the pane is picked up.
            DeviceConnector.connect(pane.getShell().getDisplay(), pane.getDevice().getConnection());
        } catch (UnknownErrorException ux) {
            // This case reaches only the log; the user sees no error dialog for it.
            GeneralConfigurationPagePane.log.warn(new StringBuilder().append("Error connecting to device ").append(pane.getDevice().getDisplayName()).append(".").toString(), ux);
            // Each of the three catch paths ends with resetConnection, so a failed attempt always
            // leaves the connection reset before the next click.
            DeviceConnector.resetConnection(pane.getShell().getDisplay(), pane.getDevice().getConnection());
        } catch (InterfaceUnavailableException iux) {
            pane.showError(new FeedbackException(new StringBuilder().append("Error connecting to device ").append(pane.getDevice().getDisplayName()).append(".").toString(), iux, true));
            DeviceConnector.resetConnection(pane.getShell().getDisplay(), pane.getDevice().getConnection());
        } catch (Exception e1) {
            pane.showError(new FeedbackException(new StringBuilder().append("Error connecting to device ").append(pane.getDevice().getDisplayName()).append(".").toString(), e1, true));
            DeviceConnector.resetConnection(pane.getShell().getDisplay(), pane.getDevice().getConnection());
        }
    }

    /**
     * Default selection (for example Enter on the control) does nothing; only widgetSelected
     * connects.
     */
    @Override
    public void widgetDefaultSelected(SelectionEvent event) {
    }
}
