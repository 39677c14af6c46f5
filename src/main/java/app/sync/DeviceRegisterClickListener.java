/*
 * On a primary-button click in the folders tree, offers to register the RoofDevice under the
 * pointer if it is initialized but has not finished its welcome step. The question shows a
 * 72-pixel device image, and a true answer from ask passes the device to the main window's
 * registerDevice.
 */
package app.sync;

import com.lanladex.presentation.browser.panes.misc.FoldersPane;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

public class DeviceRegisterClickListener implements Listener
{ 
  final FoldersPane folderPane;
  private final FoldersPaneModel tree;

  public DeviceRegisterClickListener(FoldersPane folderPane, FoldersPaneModel tree) {
    this.folderPane = folderPane;
    this.tree = tree;
  }

  @Override
  public void handleEvent(Event event) {
    if (event.button == 1) {
      final Point point = new Point(event.x, event.y);
      final TreeItem item = tree.getTree().getItem(point);
      if (item != null) {
        if ((item.getData() instanceof FileTreeItem) && 
            (((FileTreeItem) item.getData()).getFileNode() instanceof RoofDevice)) {
          RoofDevice roofDevice =
            (RoofDevice)((FileTreeItem)item.getData()).getFileNode();
          // TreeItemTextPainter uses the same test to draw the label in the unregistered colour,
          // so the items that answer a click are the highlighted ones.
          if (!roofDevice.isWelcomeDone() && roofDevice.isInitialized()) {
            final Image2 image = ImageFactory.getDeviceImage(roofDevice.getProductId(), 72, roofDevice.isDirectoryLike());
            // When ask returns false nothing is registered, and the next click on the item asks
            // again.
            if (AppHost.getMainWindow().ask(folderPane.getShell(),
                Messages3.getString("FoldersPane.registerdevice.title"), 
                Messages3.getString("FoldersPane.registerdevice.message", roofDevice.getLabel()),
                Messages3.getString("FoldersPane.registerdevice.yes"), 
                Messages3.getString("FoldersPane.registerdevice.later"), image)) {
              AppHost.getMainWindow().registerDevice(folderPane.getShell(),roofDevice);
            }
          }
        } 
      }
    }		
  }
}
