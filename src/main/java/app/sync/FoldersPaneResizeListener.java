package app.sync;

import com.lanladex.presentation.browser.panes.misc.FoldersPane;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * Forces a full tree redraw whenever the pane it listens to is resized.
 */
public class FoldersPaneResizeListener extends ControlAdapter
{
  final FoldersPane folderPane;
  private final FoldersPaneModel tree;

  /**
   * The first parameter is the FoldersPane, despite its name.
   */
  public FoldersPaneResizeListener(FoldersPane model, FoldersPaneModel tree) {
    this.folderPane = model; 
    this.tree = tree;
  }

  @Override
  public void controlResized(ControlEvent event) {
    // the count badges are drawn right aligned to the pane bounds,
    // so resizing requires the tree to be redrawn
    tree.getTree().redraw();
  }
}
