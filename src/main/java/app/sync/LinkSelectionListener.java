/*
 * Handles a click on an SWT Link by passing the link's display and the clicked link text from the
 * event to the FileBrowser service, which opens it.
 */
package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Link;

class LinkSelectionListener extends SelectionAdapter {
    final LinkHost host;
    private final Link link;
    
    LinkSelectionListener (LinkHost host, Link link) {
        super();
        this.host = host;
        this.link = link;
    }
    
    @Override
    public void widgetSelected(SelectionEvent event) {
        AppHost.getService(FileBrowser.class).openLink(link.getDisplay(),
            event.text);
    }
}
