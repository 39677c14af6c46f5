/*
 * Recenters the owner's shell on the first resize after which the pane reports itself expanded,
 * then unregisters itself from SWT.Resize so that later resizes leave the shell where it is.
 */
package app.sync;

import com.lanladex.presentation.widget.ExpandablePane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ExpandListener implements Listener {
    final BackupPropertiesPane owner;
    private final ExpandablePane pane;
    
    ExpandListener(BackupPropertiesPane owner, ExpandablePane pane) {
        super();
        this.owner = owner;
        this.pane = pane;
    }
    
    @Override
    public void handleEvent(Event event) {
        if (pane.getExpanded()) {
            ButtonFactory.centerShell(owner.getShell());
            pane.removeListener(SWT.Resize, this);
        }
    }
}
