/*
 * Paint listener that draws tree item text in one of three ways. RoofDevices that are initialized
 * but have not finished the welcome step use the unregistered colour. Devices that are neither
 * directory-like nor starting up use the inactive colour. Other devices and all non-perspective
 * items use the GC's current colour. Every branch uses the same offset and vertical centring as
 * FoldersTextPainter.
 */
package app.sync;

import com.lanladex.presentation.browser.panes.misc.FoldersPane;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

public class TreeItemTextPainter implements Listener
{
  final FoldersPane folderPane;

  public TreeItemTextPainter(FoldersPane folderPane) {
    this.folderPane = folderPane;
  }

  @Override
  public void handleEvent(Event event) {
    final GC gc = event.gc;
    final TreeItem item = (TreeItem)event.item;
    if ((event.item.getData() instanceof FileTreeItem) && (((FileTreeItem)event.item.getData()).getFileNode() instanceof RoofDevice)) {
      RoofDevice roofDevice =
        (RoofDevice)((FileTreeItem)event.item.getData()).getFileNode();
      // This test matches the one in DeviceRegisterClickListener, so the items drawn in this
      // colour are the ones a click offers to register.
      if (!roofDevice.isWelcomeDone() && roofDevice.isInitialized()) {
        gc.setForeground(folderPane.getColors(folderPane).getUnregisteredColor());
        final String text = item.getText(event.index);
        final Point extent = gc.stringExtent(text);
        gc.drawText(text, event.x + FoldersPane.textOffset, event.y +
            (event.height -
                extent.y) / 2, true);
      } else 
        if (!roofDevice.isDirectoryLike() && !roofDevice.isStartingUp()) {
          // Checked after the unregistered case, so a device that is both unregistered and
          // inactive keeps the unregistered colour.
          gc.setForeground(folderPane.getColors(folderPane).getInactiveColor());
          final String text = item.getText(event.index);
          final Point extent = gc.stringExtent(text);
          gc.drawText(text, event.x + FoldersPane.textOffset, event.y +
              (event.height -
                  extent.y) / 2, true);
        } else {
          final String text = item.getText(event.index);
          final Point extent = gc.stringExtent(text);
          gc.drawText(text, event.x + FoldersPane.textOffset, event.y +
              (event.height -
                  extent.y) / 2, true);
        }
      } else 
        if (!(event.item.getData() instanceof PerspectiveTreeItem)) {
          final String text = item.getText(event.index);
          final Point extent = gc.stringExtent(text);
          gc.drawText(text, event.x + FoldersPane.textOffset, event.y +
              (event.height -
                  extent.y) / 2, true);
        }
  }
}
