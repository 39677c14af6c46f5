/*
 * Handles clicks on the folders tree by finding the tree item under the pointer. If that item
 * wraps a RoofDevice that has a local address, has finished its welcome step, is directory-like
 * and is not authenticated, it opens the credentials dialog. A result of 2 from that dialog brings
 * up the wrong-password warning.
 */
package app.sync;

import com.lanladex.presentation.browser.panes.misc.FoldersPane;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

public class DevicePasswordClickListener implements Listener
{
  final FoldersPane folderPane;
  private final FoldersPaneModel tree;

  public DevicePasswordClickListener(FoldersPane folderPane,
      FoldersPaneModel tree) {
    this.folderPane = folderPane;
    this.tree = tree;
  }

  @Override
  public void handleEvent(Event event) {
    // SWT numbers mouse buttons from 1, so only the primary button is handled.
    if (event.button == 1) {
      final Point point = new Point(event.x, event.y);
      // getItem returns null when the point lies on no item, and the next check skips that case.
      final TreeItem item = tree.getTree().getItem(point);
      if (item != null) {
        if ((item.getData() instanceof FileTreeItem) && 
            (((FileTreeItem) item.getData()).getFileNode() instanceof RoofDevice)) {
          RoofDevice roofDevice =
            (RoofDevice)((FileTreeItem)item.getData()).getFileNode();

          if (roofDevice.isLocalAddressSet() && roofDevice.isWelcomeDone() && roofDevice.isDirectoryLike() && !roofDevice.isAuthenticated()) {
            // Any result from the credentials dialog other than 2 does nothing further.
            if (AppHost.getMainWindow().showCredentialsDialog(folderPane.getShell(), roofDevice) == 2) {
              AppHost.getMainWindow().showWarning(folderPane.getShell(),
                  Messages3.getString("FoldersPane.wrongpassword.title"), 
                  Messages3.getString("FoldersPane.wrongpassword.msg"));
            }
          }
        } 
      }
    }		
  }

}
