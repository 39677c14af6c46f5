package app.sync;

import com.lanladex.presentation.browser.panes.misc.FoldersPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Custom painter for folder tree rows. Perspective rows get an icon, text and, for MY_NEWS, an
 * unread badge. Other rows get an icon, an optional highlight frame and a sync status icon.
 */
public class FolderItemPainter implements Listener
{
  final FoldersPane folderPane;
  private final FoldersPaneModel tree;

  public FolderItemPainter(FoldersPane folderPane, FoldersPaneModel tree) {
    this.folderPane = folderPane;
    this.tree = tree;
  }

  @Override
  public void handleEvent(Event event) {
    if (event.item.getData() instanceof PerspectiveTreeItem) {
      final PerspectiveTreeItem node = (PerspectiveTreeItem)event.item.getData();

      final GC gc = event.gc;
      final TreeItem item = (TreeItem)event.item;
      final Rectangle totalBounds = item.getParent().getBounds();
      final Point idealSize = item.getParent().computeSize(SWT.DEFAULT, SWT.DEFAULT);
      // The badge is placed from the bounds of the tree's parent, so it stays at the pane's right
      // edge whatever the row's width.
      final Rectangle displayBounds = item.getParent().getParent().getBounds();

      totalBounds.width = Math.max(totalBounds.width, idealSize.x);

      // The original font is restored at the end so other painters sharing this GC are unaffected.
      final Font oldFont = gc.getFont();
      gc.setFont(Fonts.getInstance().getTreeFont());

      final Image image = node.getIcon().getImage();
      if (image != null) {
        // The icon is centred vertically: a 20 px row and a 16 px image give y + 2.
        gc.drawImage(image, event.x + FoldersPane.getIconX(), + event.y +
            (event.height -
                image.getBounds().height) / 2);
      }

      // Perspective text starts a fixed 20 px from the row's x. Other rows use
      // FoldersPane.textOffset.
      final int offset = 20;
      final String text = item.getText(event.index);
			
      final Point extent = gc.stringExtent(text);
      gc.drawText(text, event.x + offset, 
          event.y + (event.height - extent.y) / 2, true);

      if (node.getPerspective() == Perspective.MY_NEWS) {
        final int unreadCount = folderPane.getController(folderPane).getUnreadNewsCount();

        // No badge is drawn when there is nothing unread.
        if (unreadCount > 0) {
          final String unreadString = Integer.toString
          (unreadCount);
          final Color oldForeground = gc.getForeground();
          final Color oldBackground = gc.getBackground();
          gc.setForeground(folderPane.getColors(folderPane).getBadgeForeground());
          gc.setBackground(folderPane.getColors(folderPane).getBadgeBackground());
          // setAntialias can throw SWTException where advanced graphics are unavailable. Drawing
          // then goes on without it, and the restore below is guarded the same way.
          final int oldAntialias = gc.getAntialias();
          try {
            gc.setAntialias(SWT.ON);
          } catch(SWTException pac) {
            // antialiasing unsupported
          }
          gc.setFont(Fonts.getInstance().getBadgeFont());
          final Point stringExtent = gc.stringExtent(unreadString);

          // Pill geometry, with R as the right edge, m as the margin and w as the text width: it
          // spans from R-m-w-7 with width w+15. The text starts at R-m-w+1, leaving 8 px left and
          // 7 px right. For example, R=200, m=10 and w=12 give a pill from 171 to 198 with text at
          // 179. RoofDevicesCountPainter uses the same numbers.
          gc.fillRoundRectangle(
              displayBounds.x +
              displayBounds.width -
              folderPane.getBadgeMargin(folderPane, tree) -
              stringExtent.x - 7,
              event.y +
              (event.height -
                  stringExtent.y) /
                  2, stringExtent.x + 15,
                  stringExtent.y, 15, 13);
          gc.drawText(unreadString,
              displayBounds.x +
              displayBounds.width -
              folderPane.getBadgeMargin(folderPane, tree) -
              stringExtent.x + 1,
              event.y +
              (event.height -
                  stringExtent.y) /
                  2, true);
          try {
            gc.setAntialias(oldAntialias);
          } catch(SWTException pac) {
            // antialiasing unsupported
          }
          // Colours are restored so later painting on this GC is unchanged.
          gc.setForeground(oldForeground);
          gc.setBackground(oldBackground);
        }
      }
      gc.setFont(oldFont);
    } else {
      final GC gc = event.gc;
      // Any data other than a PerspectiveTreeItem must be a FileTreeItem or null, or this cast
      // throws.
      final FileTreeItem node = (FileTreeItem)event.item.getData();
      if (node != null) {
        final Image image = node.getIcon().getImage();
        if (image != null) {
          final int x = event.x + FoldersPane.getIconX();
          final int y = 
            event.y + (event.height -
                image.getBounds().height) / 2;
          gc.drawImage(image, x, y);
          if (node.isHighlighted()) {
            final Color oldColor = gc.getForeground();
            gc.setForeground(folderPane.getDisplay().getSystemColor(SWT.COLOR_GRAY));
            // The frame leaves a 1 px gap around the icon. drawRectangle covers width+1 pixels, so
            // a 16 px icon at x gets a frame from x-2 to x+17.
            gc.drawRectangle(x - 1 - 1, y - 1 - 1, image.getBounds().width + 2 + 1, image.getBounds().height + 2 + 1);
            gc.setForeground(oldColor);
          }
        }
      }
      // The status comes from the "fileStatus" item data and must be a FileSyncStatus. Any other
      // enum value draws nothing.
      if (event.item.getData("fileStatus") != null) {
        final FileType fileStatus = (FileType)event.item.getData("fileStatus");
        switch(fileStatus) {
          case OK:
          // Status icons sit at a fixed offset from the row's top-left corner and are not centred.
          final int r = event.x + FoldersPane.getStatusIconX() + 
            FoldersPane.getIconX();
          final int s = event.y + FoldersPane.getStatusIconY();
          gc.drawImage(folderPane.getOkIcon(folderPane).getImage(), r, s);
          break;
          case MODIFIED:
          final int t = event.x + FoldersPane.getStatusIconX() + 
            FoldersPane.getIconX();
          final int u = event.y + FoldersPane.getStatusIconY();
          gc.drawImage(folderPane.getModifiedIcon(folderPane).getImage(), t, u);
          break;
          case IN_PROGRESS:
          final int v = event.x + FoldersPane.getStatusIconX() + 
            FoldersPane.getIconX();
          final int w = event.y + FoldersPane.getStatusIconY();
          gc.drawImage(folderPane.getInProgressIcon(folderPane).getImage(), v, w);
          break;
          case FILTERED:
          final int y = event.x + FoldersPane.getStatusIconX() + 
            FoldersPane.getIconX();
          final int z = event.y + FoldersPane.getStatusIconY();
          gc.drawImage(folderPane.getFilteredIcon(folderPane).getImage(), y, z);
          break;
        }
      }
    }
  }
}
