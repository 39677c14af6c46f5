/*
 * Describes a file tree node that is both an item and a source. It lists and looks up children,
 * tests readiness and contents, creates, moves, transfers and stores items, resolves paths, and
 * derives nodes with or without a child type.
 */
package app.sync;

import java.io.IOException;

/**
 * A node of the file tree.
 */
public interface TreeNode extends FileItem3, Source {  
  FileItem3[] listChildren(boolean online, byte ... fileTypes) throws ItemException;

  boolean isReady() throws ItemException;
  
  boolean hasChildren() throws ItemException;

  boolean contains(ElementType type) throws ItemException; 

  /**
   * @throws ItemException if the child node cannot be loaded
   * @throws InterruptedException if the operation is interrupted
   */
  FileItem3 getChild(ElementType type) throws InterruptedException, ItemException;
  
  /**
   * Unlike most members here, attach declares no checked exceptions.
   */
  void attach(ProgressReporter2 reporter, FileItem3 ... files);
  
  FileItem2 createItem(ItemLocation origin, ElementType type, Monitor monitor, boolean removable) throws ItemException, IOException, CancelException2;

  void moveItem(TransferContext context, FileItem3 item) throws ItemException, MoveException;
  
  void transferItems(TransferContext context, TransferMode mode, Monitor monitor, FileItem3[] items) throws InterruptedException, ItemException, MoveException;
  
  TreeNode withChild(ElementType type);
  
  TreeNode withoutChild(ElementType type) throws ItemException;
  

  String resolvePath(String path) throws ItemException;
  
  @Override
  ElementType getElementType() throws ItemException;
  
  void store(FileItem3 item, ElementType type) throws ItemException;
  
  StorageInfoProvider getSession();
}
