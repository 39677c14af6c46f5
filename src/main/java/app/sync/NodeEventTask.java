/*
 * Holds one node event so that FileTreeItem can replay it later on the UI thread; run simply calls
 * the owner's onEvent with the stored values.
 */
package app.sync;

class NodeEventTask implements Runnable {
    final FileTreeItem owner;
    private final EventType type;
    private final FileItem3 item;
    private final Object data;
  NodeEventTask(FileTreeItem owner, FileItem3 item, EventType type, Object data) {
        this.owner = owner;
      this.item = item;
      this.type = type;
      this.data = data;
      }

      @Override
      public void run() {
        owner.onEvent(item, type, data);
      }
    }
