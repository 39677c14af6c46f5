/*
 * Paint listener that draws the text of each tree item not backed by a PerspectiveTreeItem,
 * shifted by FoldersPane.textOffset and centred vertically.
 */
package app.sync;

import com.lanladex.presentation.browser.panes.misc.FoldersPane;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

public class FoldersTextPainter implements Listener
{
  final FoldersPane folderPane;

  public FoldersTextPainter(FoldersPane folderPane) {
    this.folderPane = folderPane;
  }

  @Override
  public void handleEvent(Event event) {
    GC gc = event.gc;
    final TreeItem item = (TreeItem)event.item;
    if (!(event.item.getData() instanceof PerspectiveTreeItem)) {
      final String text = item.getText(event.index);
      final Point extent = gc.stringExtent(text);
      // With a 20-pixel row and 14-pixel-high text, the text starts 3 pixels below event.y.
      gc.drawText(text, event.x + FoldersPane.textOffset , event.y +
          (event.height - extent.y)
          / 2, true);
    }
  }

}
