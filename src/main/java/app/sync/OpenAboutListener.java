/*
 * On selection, looks up the FileBrowser service and opens it on the event's display for the
 * current session.
 */
package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenAboutListener extends SelectionAdapter {

  @Override
  public void widgetSelected(final SelectionEvent e) {
    final FileBrowser bd = AppHost.getService(FileBrowser.class);
    bd.open(e.display, Session.getCurrent());
  }
}
