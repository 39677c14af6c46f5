/*
 * On mouse down over the status pane, runs the status action if there is one and shows any
 * FeedbackException as an error. Otherwise, if the status has a dialog, opens it on the pane's
 * shell.
 */
package app.sync;

import com.lanladex.presentation.browser.context.RoofDeviceStatusPane;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

public class RoofStatusMouseListener extends MouseAdapter
{
  final RoofDeviceStatusPane pane;

  public RoofStatusMouseListener(RoofDeviceStatusPane pane) {
    this.pane = pane;
  }

  @Override
  public void mouseDown(MouseEvent event) {
    if (pane.getStatus(pane).hasAction()) {	
      try {
        pane.getStatus(pane).runAction();
      } catch (FeedbackException e) {
        AppHost.getMainWindow().showError(e);
      }
    } else if (pane.getStatus(pane).hasDialog()) {
      pane.getStatus(pane).openDialog(pane.getShell());
    }
  }

}
