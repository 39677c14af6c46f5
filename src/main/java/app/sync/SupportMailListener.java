/*
 * On selection, asks the FileBrowser service to open a fixed support mailto link on the pane's
 * display.
 */
package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SupportMailListener extends SelectionAdapter {
    final SupportPane pane;

    SupportMailListener(SupportPane pane) {
        this.pane = pane;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        final FileBrowser browser = AppHost.getService(FileBrowser.class);
        browser.openUrl(pane.getDisplay(), "mailto:support@helpdesk.example");
    }
}
