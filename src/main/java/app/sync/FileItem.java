/*
 * Turns a file node's owner name, date, display name and first comment into strings for a file
 * view, and shows "..." whenever the node cannot supply a value yet. Its actions select the item
 * and show the info panel, or open the node's folder or home in the navigator, and report a
 * message when the node is not ready.
 */
package app.sync;

public class FileItem extends FileViewItem {

  public FileItem(ViewContext container, FileItem3 item, ViewKey key) {
    super(container, item, key);
  }

  public String getOwnerName() {
    String name;
    try {
      ByteAccessor accessor = (getNode()).getAccessor();
      try {
        name = accessor.getOwner().getUserName();
      } catch (ItemException e) {
        // The owner was reachable but its user name was not, so an OwnerNameTask is queued on the
        // owner's executor and a placeholder is returned meanwhile.
        accessor.getOwner().getExecutor().execute(new OwnerNameTask(this));
        name = "..."; 
      }
    } catch (ItemException e) {
      name = "...";
    } 
    return name;
  }
  
  public String getModifiedDate() {
    String date;
    try {
      date = TimeFormat.format(getNode().getAccessor().getDate());
    } catch (ItemException e) {
      date = "..."; 
    }
    return date;
  }
  
  
  /**
   * Returns the name of the file to display in the file view
   * @return the file name
   */
  public String getFileName() {
    String name;
    try {
      name = getNode().getDisplayName();
    } catch (ItemException e) {
      name = "..."; 
    }
    return name;
  }
  
  public String getComment() {
    String comment;
    try {
      comment = getNode().getCommentAt(0).getContent();
    } catch (ItemException e) {
      comment = "..."; 
    }
    return comment;
  }
  
  private void showInfoPanel() {
    InfoPanel panel = getContext().getLayout().getInfoPanel();
    // An already visible panel is left untouched rather than shown again.
    if (!panel.isVisible()) {
      panel.show(this, true);
    }
    
  }
  public void openInfo() {
    ((ItemContainer)getContext()).select(this);
    showInfoPanel();
  }
  
  public void openFolder() {
    try {
      Fragment owner = getNode().getAccessor().getOwner();
      getContext().getLayout().getNavigator().openNode(owner);
    } catch (ItemException e) {
      getActionHandler().showMessage("Folder not ready");
      
    }

  }
  public void openHome() {
    try {
      // A container node opens directly, and any other node opens inside its parent content.
      if (getNode() instanceof Container) {
        getContext().getLayout().getNavigator().openNode((Container)getNode());
      } else {
        NodeContent parent = getNode().getParentContent();
        getContext().getLayout().getNavigator().openIn(parent, getNode());
      }
    } catch (ItemException e) {
     getActionHandler().showMessage("Home not ready");
    }
  }
}
