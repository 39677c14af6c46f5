/*
 * Declares the operations a sync applies to a remote store, taking local SyncItems and NodeRefs as
 * input; getType links each store to a BackupTargetType.
 */
package app.sync;

/**
 * Remote side of a sync. Transfers return the NodeState of the result, while delete reports failure
 * through DeleteException.
 */
public interface RemoteFileStore
{
  public SyncItem resolve(NodeRef nodeRef) throws InterruptedException, StorageException, StorageAccessException;
  
  public void delete(SyncItem local) throws InterruptedException, DeleteException, StorageException, StorageAccessException, StateMismatchException;

  public NodeState copy(SyncItem local, NodeRef destinationRef) throws InterruptedException, StorageException, StorageAccessException;
  /**
   * move takes its destination as a SyncItem, while copy takes a NodeRef.
   */
  public NodeState move(SyncItem local, SyncItem destinationItemRef) throws InterruptedException, StorageException, StorageAccessException;

  public NodeState upload(ElementType type,
                                                    SyncItem local) throws InterruptedException, StorageException, StorageAccessException;
  
  /**
   * Unlike the transfer methods, this one declares no InterruptedException.
   */
  public NodeState setModificationDate(SyncItem local, long date) throws StorageException, StorageAccessException;
  /**
   * Of these methods, only sync can throw LocalSupplierException.
   */
  public void sync() throws StorageException, StorageAccessException, LocalSupplierException;
  public BackupTargetType getType();
  public String getName();
}
