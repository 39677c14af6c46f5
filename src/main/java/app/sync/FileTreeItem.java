/*
 * Wraps one SWT TreeItem for a file-tree node and loads its children lazily. Until the children
 * are loaded, a placeholder child item gives the tree an expander. ensureLoaded and expand run
 * ChildLoader synchronously, while setLoadPending and refreshThumbnails schedule it on the display
 * after 20 ms. setChildren reconciles the old child array with the new list by key, reusing items
 * whose keys match and creating or disposing the rest. Node and backup events are handled on the
 * UI thread, or reposted there through NodeEventTask or DispatchTask; sharing and backup events
 * cascade into loaded children. Linked items of element type 15 or 26 attach to their account's
 * backups and register a SharingListener, and both are undone when the widget is disposed.
 */
package app.sync;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TreeItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileTreeItem
  extends AbstractFileView<TreeParent>
  implements TreeParent, NodeListener, DisposeListener
{
  static final Logger log = LoggerFactory.getLogger(FileTreeItem.class);

  /**
   * Its widget data points back to this object, which refreshThumbnails uses to find child views.
   */
  final TreeItem treeItem;

  /**
   * Exists only while children are unloaded and the node is ready; setChildren removes it on the
   * first load.
   */
  private TreeItem placeholderItem;

  /**
   * null means the children have not been loaded yet, see isLoaded; the array is replaced whole,
   * and volatile makes the new reference visible across threads.
   */
  private volatile FileTreeItem[] childNodes;

  private final Perspective perspective;

  private final boolean showThumbnails;

  /**
   * Key of the child last chosen by setSortEnabledFor; setChildren uses it as an anchor for
   * matching old and new children.
   */
  private TypedElement lastChildKey;

  private SharingListener sharingListener;

  /**
   * Read by ChildLoader to decide whether the loaded children are sorted.
   */
  boolean sortEnabled = true;

  private final Runnable childLoader = new ChildLoader(this);

  private FileTreeItem(FileTreeItem parent, FileItem3 node,
    int index, Perspective perspective, boolean showThumbnails)
  {
    // Creates the widget at the given index under the parent's tree item, so the tree order
    // follows the children list.
    this(parent, node, new TreeItem(parent.treeItem, SWT.NONE, index), perspective, showThumbnails);
  }

  protected FileTreeItem(TreeParent parent, FileItem3 node,
    TreeItem treeItem, Perspective perspective, boolean showThumbnails)
  {
    super(parent, node, null);
    this.treeItem = treeItem;
    this.perspective = perspective;
    this.showThumbnails = showThumbnails;
    // Paired with removeReference in widgetDisposed, which the dispose listener registered below
    // triggers.
    addReference();
    updateSharingListener();
    treeItem.setData(this);
    treeItem.addDisposeListener(this);
    refreshItem();
  }

  public Perspective getPerspective() {
    return perspective;
  }

  @Override
  public long getSizeLimit() {
    return Long.MAX_VALUE;
  }

  @Override
  public boolean canDrop() {
    return false;
  }

  @Override
  public boolean canDelete() {
    return false;
  }

  public void expand() {
    ensureLoaded();
    treeItem.setExpanded(true);
  }

  public void toggleExpanded() {
    if (treeItem.getExpanded()) {
      treeItem.setExpanded(false);
    } else {
      ensureLoaded();
      treeItem.setExpanded(true);
    }
  }

  /**
   * Runs only for linked items of element type 15 or 26, and attaches this item to every backup of
   * the account. When a task listener exists and there is a backup, or an active pending backup,
   * it lazily creates a single SharingListener and registers it. A non-null pending backup is
   * preferred, even an inactive one when the outer test passed through the regular backup.
   * ItemException leaves things as they are.
   */
  private void updateSharingListener() {
    try {
      if (getFileNode() instanceof LinkedFileItem &&
        (((LinkedFileItem) getFileNode()).getEntry().getDescriptor()
          .getElementType() == 15 || ((LinkedFileItem) getFileNode())
          .getEntry().getDescriptor().getElementType() == 26))
      {
        AccountNode accountNode = (AccountNode) ((LinkedFileItem) getFileNode()).getNode();
        for (SyncBackup backup : SyncOperations.listBackups(accountNode)) {
          backup.attach(this);
        }
        TaskListener listener = getActionHost().getTasks().getTaskListener();
        if (listener != null) {
          SyncBackup backup = SyncOperations.findBackup(accountNode);
          SyncBackup pendingBackup = SyncOperations.findPendingBackup(accountNode);
          if ((backup != null || (pendingBackup != null && pendingBackup.isActive()))) {
            synchronized (this) {
              if (sharingListener == null) {
                sharingListener = new SharingListener(this);
              }
            }
            if (pendingBackup != null) {
              listener.addListener(sharingListener, pendingBackup);
            } else if (backup != null) {
              listener.addListener(sharingListener, backup);
            }
          }
        }
      }
    } catch (ItemException e) {
      // ignore
    }
  }

  /**
   * Follows a NodeRef path downward. A root ref fires THUMBNAIL_CHANGED on this item. Otherwise
   * the first loaded child whose item id equals the ref's key receives the rest of the path.
   * Nothing happens while the children are unloaded.
   */
  final void updateNode(NodeRef node) {
    if (node.isRoot()) {
      onEvent(getFileNode(), EventType.THUMBNAIL_CHANGED, null);
    } else if (isLoaded()) {
      for (FileTreeItem child : childNodes) {
        try {
          if (child != null && child.getFileItem() != null && node.getKey().equals(child.getFileItem().getId())) {
            child.updateNode(node.getChild());
            return;
          }
        } catch (ItemException e) {
          // ignore
        }
      }
    }
  }

  @Override
  public void onEvent(final FileItem3 node, final EventType type, final Object data) {
    // select only fired events that change subscribed TreeItem behaviour
    if (type == EventType.GENERAL || type == EventType.THUMBNAIL_CHANGED || type == EventType.SHARING_STATUS) {
      // Off the UI thread the event is reposted as a NodeEventTask and replayed only if the widget
      // is still alive.
      if (AppHost.isUiThread()) {
        switch (type) {
          case GENERAL:
            if (isLoaded()) {
              // invokes load according to asynchronous model
              setLoadPending(true);
            }
            updateSharingListener();
            getParentNode().onItemChanged(this, type);
            // fall through
          case THUMBNAIL_CHANGED:
            refreshAll();
            refreshItem();
            break;
          case SHARING_STATUS:
            refreshAll();
            refreshItem();
            // Sharing status is pushed recursively to every loaded child, each of which repeats
            // this step for its own children.
            if (isLoaded()) {
              for (FileTreeItem child : childNodes) {
                child.onEvent(node, type, data);
              }
            }
            break;
          default:
            break;
        }
      } else {
        AppHost.runIfWidgetAlive(getTreeItem(), new NodeEventTask(this, node, type, data));
      }
    }
  }

  public TreeItem getTreeItem() {
    return treeItem;
  }

  private boolean isLoaded() {
    return childNodes != null;
  }

  protected void refreshItem() {
    if (!treeItem.isDisposed()) {
      // Stores the file type on the widget under the "fileStatus" key.
      treeItem.setData("fileStatus", getFileType());
      if (showThumbnails) {
        treeItem.setImage(getIcon().getImage());
      } else {
        treeItem.setImage((Image) null);
      }
      treeItem.setText(getName());
      try {
        final boolean isReady = getFileNode().isReady();
        // Adds the placeholder at most once, and only for an unloaded node that reports ready, so
        // the tree shows an expander for it.
        if (!isLoaded() && placeholderItem == null && isReady) {
          placeholderItem = new TreeItem(treeItem, SWT.NONE);
        }
      } catch (final ItemException e) {
        // ignore
      }
    }
  }

  @Deprecated
  public NodeContent getNodeContent() {
    return super.getContent();
  }

  public TreeNode getFileNode() {
    return (TreeNode) super.getItem();
  }

  /**
   * Makes sure that content of this item is loaded (children files/folders).
   */
  public void ensureLoaded() {
    if (!isLoaded()) {
      // Loads on the calling thread and returns once setChildren has run, unless the item is
      // disposed.
      childLoader.run();
    }
  }

  public void runChildLoader() {
    // Unlike ensureLoaded, this reloads even when children already exist.
    childLoader.run();
  }

  protected void setLoadPending(boolean force) {
    // With force false only the first load is scheduled; with force true a loaded item reloads as
    // well. Both wait 20 ms on the display.
    if (!isDisposed() && (force || !isLoaded()) ) {
      getTreeItem().getDisplay().timerExec(20, childLoader);
    }
  }

  /**
   * Goes through all children and invokes loads (loads will refresh thumbnails).
   */
  public void refreshThumbnails() {
    // Only loaded items schedule a reload, and then recurse into each child widget whose data is a
    // FileTreeItem.
    if (isLoaded()) {
      getTreeItem().getDisplay().timerExec(20, childLoader);
      for (final TreeItem childItem : treeItem.getItems()) {
        if (childItem.getData() instanceof FileTreeItem) {
          ((FileTreeItem) childItem.getData()).refreshThumbnails();
        }
      }
    }
  }

  /**
   * Default behavior is forcing loading of the node in order to get children.
   */
  protected List<? extends FileItem3> loadItems() throws ItemException, InterruptedException {
    TreeNode node = getFileNode();
    // Linked items list entries from their node content; other nodes list children with default
    // rights, copied into a mutable list.
    if (node instanceof LinkedFileItem) {
      return LinkedFileItem.toItems(loadEntries());
    } else {
      List<FileItem3> list = new ArrayList<FileItem3>();
      list.addAll(Arrays.asList(node.listChildren(false, Rights.DEFAULT)));
      return list;
    }
  }

  protected List<FileEntry> loadEntries() throws ItemException {
    // The first argument comes from the session settings' isActive flag; the result is normalized
    // in place before it is returned.
    final List<FileEntry> list = getNodeContent().listChildren(
      getActionHost().getSession().getSettings().isActive(), Rights.DEFAULT);
    FileEntry.normalize(list);
    return list;
  }

  /**
   * Walks a path downward: each level expands, which loads synchronously, pops one node, remembers
   * its key as lastChildKey and recurses into the matching child. The top of the stack must be a
   * direct child of this item, so the path is pushed deepest-first. The method returns the deepest
   * item reached; an unmatched key logs and stops there.
   */
  public FileTreeItem setSortEnabledFor(Stack<TreeNode> stack) {
    if (stack.isEmpty()) {
      return this;
    }
    expand();
    TreeNode node = stack.pop();
    if (isLoaded()) {
      TypedElement key = node.getKey();
      for (FileTreeItem child : childNodes) {
        if (child.getFileNode().getKey().equals(key)) {
          lastChildKey = key;
          return child.setSortEnabledFor(stack);
        }
      }
    }
    log.info("Failed to expand " + node);
    return this;
  }

  /**
   * @return true if this node is a root
   */
  public boolean isRoot() {
    return false;
  }

  @Override
  public boolean isDisposed() {
    // Counts as disposed when either the view or its widget is disposed.
    return super.isDisposed() || treeItem.isDisposed();
  }

  /**
   * Reconciles by key. Without an anchor, matching runs forward from index 0. For example, old
   * [A,B,C] with new [A,C,D] reuses A, creates new C and D, and disposes the old B and C. With an
   * anchor found in both lists, matching first runs backward from it, reusing old items whose keys
   * line up, disposing unmatched old items before it and creating items for any gaps. It then runs
   * forward past it the same way.
   */
  final void setChildren(List<FileItem3> children) {
    if (!isDisposed()) {
      if (childNodes == null) {
        childNodes = new FileTreeItem[0];
        if (placeholderItem != null) {
          placeholderItem.dispose();
          placeholderItem = null;
        }
      }

      final FileTreeItem[] newChildren = new FileTreeItem[children.size()];
      final FileTreeItem[] old = childNodes;

      int oldIndex = indexOfKey(old, lastChildKey, 0);
      int newIndex = indexOfKey(children, lastChildKey);

      if (oldIndex < 0 || newIndex < 0) {
        oldIndex = -1;
        newIndex = -1;
      } else {
        int i = oldIndex;
        // j moves every step but i only on a match, so new children without an old counterpart are
        // left null and created in the next loop.
        for (int j = newIndex; j >= 0 && i >= 0; j--) {
          if (children.get(j).getKey().equals(old[i].getKey())) {
            newChildren[j] = old[i--];
          }
        }
        for (int j = 0; j <= i; j++) {
          old[j].dispose();
          old[j] = null;
        }
        for (int j = 0; j < newIndex; j++) {
          if (newChildren[j] == null) {
            newChildren[j] = new FileTreeItem(this, children.get(j), j, perspective, showThumbnails);
          }
        }
      }

      // now the items after the last child key
      int i = oldIndex + 1;
      for (int j = newIndex + 1; j < newChildren.length; j++) {
        FileItem3 item = children.get(j);
        if (i < old.length && old[i].getKey().equals(item.getKey())) {
          newChildren[j] = old[i++];
        } else {
          newChildren[j] = new FileTreeItem(this, item, j, perspective, showThumbnails);
        }
      }
      // Old items left over after the forward pass have no place in the new list and are disposed.
      for (int j = i; j < old.length; j++) {
        old[j].dispose();
        old[j] = null;
      }
      childNodes = newChildren;
    }
  }

  private int indexOfKey(List<FileItem3> list, TypedElement key) {
    for (int i = 0; i < list.size(); i++) {
      if (list.get(i).getKey().equals(key)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Linear search starting at offset; returns -1 when the key is absent.
   */
  private int indexOfKey(FileTreeItem[] items, TypedElement key, int offset) {
    for (int i = offset; i < items.length; i++) {
      if (items[i].getKey().equals(key)) {
        return i;
      }
    }
    return -1;
  }

  private void dispose() {
    // Disposing the widget fires widgetDisposed through the listener added in the constructor,
    // which performs the cleanup.
    treeItem.dispose();
  }

  @Override
  public void widgetDisposed(DisposeEvent event) {
    // unregister sharing listener
    try {
      if (getFileNode() instanceof LinkedFileItem) {
        TaskListener listener = getActionHost().getTasks().getTaskListener();
        if (listener != null && sharingListener != null) {
          listener.removeListener(sharingListener);
        }
        // Backups are detached for element types 15 and 26.
        if (((LinkedFileItem) getFileNode()).getEntry().getDescriptor().getElementType() == 15
          || ((LinkedFileItem) getFileNode()).getEntry().getDescriptor().getElementType() == 26) {
          for (SyncBackup backup :
            SyncOperations.listBackups(((AccountNode) ((LinkedFileItem) getFileNode()).getNode())))
          {
            backup.detach(this);
          }
        }
      }
    } catch (ItemException e) {
      // ignore
    }
    // Runs outside the try, so the reference is released even when listener cleanup throws
    // ItemException.
    removeReference();
  }

  /**
   * True only for a linked item whose node is a Container that reports itself accessible;
   * ItemException counts as not accessible.
   */
  public boolean isContainerAccessible() {
    TreeNode fileNode = getFileNode();
    if (fileNode instanceof LinkedFileItem) {
      FileNode node = ((LinkedFileItem) fileNode).getNode();
      if (node instanceof Container) {
        Container container = (Container) node;
        try {
          return container.isAccessible();
        } catch (ItemException e) {
          return false;
        }
      }
    }
    return false;
  }

  @Override
  protected Image2 createPreviewImage() throws ItemException {
    final TreeNode fileNode = getFileNode();
    if (fileNode instanceof LinkedFileItem) {
      final FileNode node = ((LinkedFileItem) fileNode).getNode();
      if (node instanceof Container) {
        return ImageFactory.forContainer(node, false);
      } else {
        return ImageFactory.forNode(node, false);
      }
    } else if (fileNode instanceof DeviceNode) {
      DeviceNode device = (DeviceNode) fileNode;
      switch (device.getDeviceType()) {
        default:
          return ImageFactory.createImage(device.getSource(), 16, device.isDirectoryLike());
      }
    }
    return ImageFactory.createImage(fileNode, false, getParentNode().getActionHost().getTasks());
  }

  @Override
  protected ViewFeature[] createFeatures() {
    return null;
  }

  @Override
  public ActionHost getActionHost() {
    return getParentNode().getActionHost();
  }

  @Override
  public void onItemChanged(AbstractFileView<?> source, EventType type) {
    // just retrigger the asynchronous load
    setLoadPending(true);
  }

  @Override
  public List<FileItem3> filter(List<FileItem3> list) {
    return getParentNode().filter(list);
  }

  @Override
  public void sort(List<FileItem3> list) {
    getParentNode().sort(list);
  }

  @Override
  public void resetStatus(AbstractFileView<?> source) {
    // Resets the reporting view's status to OK.
    source.status = ViewStatus.OK;
  }

  @Override
  public void onEvent(ElementHandler element, EventType type, Object data) {
    // Only SyncBackup events of type GENERAL or DELETED are handled; each one refreshes this item
    // and cascades into loaded children, moving to the UI thread when needed.
    if (element instanceof SyncBackup) {
      if (type == EventType.GENERAL || type == EventType.DELETED) {
        if (AppHost.isUiThread()) {
          refreshAll();
          refreshItem();
          if (isLoaded()) {
            for (FileTreeItem child : childNodes) {
              child.onEvent(element, type, data);
            }
          }
        } else {
          AppHost.runIfWidgetAlive(getTreeItem(), new DispatchTask(this, element, type, data));
        }
      }
    }
  }

  public void setSortEnabled(boolean enabled) {
    sortEnabled = enabled;
  }

  @Override
  public NodeContent getContent() {
    // Routes the override through the deprecated accessor, which returns the superclass content.
    return getNodeContent();
  }

  @Override
  public FileItem3 getItem() {
    return getFileNode();
  }
}
