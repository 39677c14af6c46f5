/*
 * Paint listener that draws a rounded badge with the number of roof devices beside the
 * MY_ROOF_DEVICES perspective item, aligned to the right edge of the tree's parent. It sets the GC
 * colours, antialias and font for the badge, then restores the colours and antialias.
 */
package app.sync;

import com.lanladex.presentation.browser.panes.misc.FoldersPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

public class RoofDevicesCountPainter implements Listener
{
  final FoldersPane folderPane;
  private final FoldersPaneModel tree;

  public RoofDevicesCountPainter(FoldersPane folderPane, FoldersPaneModel tree) {
    this.folderPane = folderPane;
    this.tree = tree;
  }

  @Override
  public void handleEvent(Event event) {
    if ((event.item.getData() instanceof PerspectiveTreeItem) 
        && (((PerspectiveTreeItem)event.item.getData()).getPerspective() == Perspective.MY_ROOF_DEVICES)) {

      final int roofDeviceCount = folderPane.getController(folderPane).getClient().getSession().getDevices().getRoofManager().getRoofDevices().size();
      // With no devices nothing is drawn, so the badge never shows 0.
      if (roofDeviceCount > 0) {
        final GC gc = event.gc;
        final String roofDeviceCountString = Integer.toString(roofDeviceCount);
        final Color oldForeground = gc.getForeground();
        final Color oldBackground = gc.getBackground();
        gc.setForeground(folderPane.getColors(folderPane).getBadgeForeground());
        gc.setBackground(folderPane.getColors(folderPane).getBadgeBackground());
        final int oldAntialias = gc.getAntialias();
        try {
          // Antialiasing may be unsupported; the SWTException is caught so the badge is still
          // drawn.
          gc.setAntialias(SWT.ON);
        } catch(SWTException pac) {
          // antialiasing unsupported
        }
        gc.setFont(Fonts.getInstance().getBadgeFont());
        final Point stringExtent = gc.stringExtent(roofDeviceCountString);

        final TreeItem item = (TreeItem)event.item;
        // The bounds come from the tree's parent, so the badge sits against the pane's right edge
        // however deeply the item is nested.
        final Rectangle displayBounds = item.getParent().getParent().getBounds();
        // The rectangle starts 8 pixels left of the text and ends 7 pixels right of it. For text
        // 10 wide with margin m, it spans from right-m-17 to right-m+8, and the text spans from
        // right-m-9 to right-m+1.
        gc.fillRoundRectangle(
            displayBounds.x + 
            displayBounds.width -
            folderPane.getBadgeMargin(folderPane, tree) - 
            stringExtent.x - 7, 
            event.y +
            (event.height -
                stringExtent.y) / 2, 
                stringExtent.x + 15,
                stringExtent.y, 15, 13);
        // Drawn transparently over the filled rectangle and centred vertically like the row text.
        gc.drawText(roofDeviceCountString,
            displayBounds.x +
            displayBounds.width -
            folderPane.getBadgeMargin(folderPane, tree) - 
            stringExtent.x + 1,
            event.y +
            (event.height - 
                stringExtent.y) / 2, true);
        try {
          gc.setAntialias(oldAntialias);
        } catch(SWTException pac) {
          // antialiasing unsupported
        }
        gc.setForeground(oldForeground);
        gc.setBackground(oldBackground);
      }
    }
  }

}
