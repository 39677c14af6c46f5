/*
 * Runnable that reloads the children of one FileTreeItem: it filters the loaded items, optionally
 * sorts them and passes them to setChildren. It is run directly by ensureLoaded, or later through
 * timerExec.
 */
package app.sync;

import java.util.List;

class ChildLoader implements Runnable {
    final FileTreeItem owner;

    ChildLoader(FileTreeItem owner) {
        this.owner = owner;
      }

      @Override
      public void run() {
        if (!owner.isDisposed()) {
          try {
            // The expansion state is captured before setChildren, which can dispose the
            // placeholder and child items; it is then restored afterwards.
            final boolean wasExpanded = owner.treeItem.getExpanded();
            // perform loading operations first
            List loaded = owner.loadItems();
            List<FileItem3> children = owner.getParentNode().filter(loaded);
            long time = Clock.milliTime();
            if (owner.sortEnabled) {
              owner.getParentNode().sort(children);
              time = Clock.milliTime() - time;
              // Sorts that take more than 100 ms are logged as a warning; time is only the sort
              // duration inside this branch.
              if (time > 100) {
                FileTreeItem.log.warn("Sorting on " + owner + " took over 100ms (" + time + "ms)");
              }
            }
            owner.setChildren(children);
            if (wasExpanded) {
              owner.treeItem.setExpanded(true);
            }
          } catch (ItemException e) {
            FileTreeItem.log.info("", e);
          } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
          }
        }
      }
    }
