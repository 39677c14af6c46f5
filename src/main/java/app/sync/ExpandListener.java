package app.sync;

import com.lanladex.presentation.widget.ExpandablePane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ExpandListener implements Listener {
    final BackupPropertiesPane owner;
    private final ExpandablePane pane;
    
    ExpandListener(BackupPropertiesPane owner2, ExpandablePane pane2) {
        super();
        this.owner = owner2;
        this.pane = pane2;
    }
    
    /**
     * Recenters the shell once the pane is expanded. The listener then removes itself, so later
     * resizes don't move the shell again.
     */
    @Override
    public void handleEvent(Event event) {
        if (pane.getExpanded()) {
            ButtonFactory.centerShell(owner.getShell());
            pane.removeListener(SWT.Resize, this);
        }
    }
}
