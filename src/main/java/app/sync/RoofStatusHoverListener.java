/*
 * Shows the hand cursor on the shell while the pointer is over the status pane, but only when the
 * pane's status has an action or a dialog. Leaving the pane resets the cursor under the same
 * condition.
 */
package app.sync;

import com.lanladex.presentation.browser.context.RoofDeviceStatusPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Cursor;

public class RoofStatusHoverListener implements MouseTrackListener
{
  final RoofDeviceStatusPane pane;

  public RoofStatusHoverListener(RoofDeviceStatusPane pane) {
    this.pane = pane;
  }

  @Override
  public void mouseHover(MouseEvent e) {}

  @Override
  public void mouseExit(MouseEvent event) {
    if (pane.getStatus(pane).hasAction() 
        || pane.getStatus(pane).hasDialog()) {
      // A null cursor returns the shell to its default cursor.
      pane.getShell().setCursor(null);
    }	
  }

  @Override
  public void mouseEnter(MouseEvent event) {
    if (pane.getStatus(pane).hasAction()
        || pane.getStatus(pane).hasDialog()) {
      final Cursor handCursor = pane.getShell().getDisplay().getSystemCursor(SWT.CURSOR_HAND);
      pane.getShell().setCursor(handCursor);
    }	
  }
}
