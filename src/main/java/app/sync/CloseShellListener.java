/*
 * A selection handler that closes the given shell and then disposes it. Both steps run on every
 * selection.
 */
package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;

class CloseShellListener extends SelectionAdapter {
    private final Shell shell;


    CloseShellListener(final Shell shell) {
        this.shell = shell;
    }


    @Override
    public void widgetSelected(final SelectionEvent e) {
        this.shell.close();
        this.shell.dispose();
    }
}
