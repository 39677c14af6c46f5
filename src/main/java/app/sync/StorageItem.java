/*
 * Wraps one remote item as a SyncItem. The constructor snapshots the item through describe, and
 * the file and folder operations branch on whether the item is a FileItem2 or a TreeNode.
 * checkState compares that snapshot with a fresh lookup through the owning store, and toException
 * is the error translation the adapter and child iterator use as well.
 */
package app.sync;

import java.io.IOException;
import java.io.InputStream;

public class StorageItem extends SyncItem {
	public final FileItem3 item;

	public StorageItem( byte type, NodeRef path, RemoteFileStore location, FileItem3 item) throws ItemException{
		super(describe(item), type, path, location);
		this.item = item;
	}
	
	/**
	 * Files give name, modification date and size, folders give only the name, and any other item
	 * type is an unchecked error.
	 */
	public static NodeState describe( FileItem3 item ) throws ItemException {
		if( item instanceof FileItem2 ){
			return NodeState.of( item.getName(), item.getModificationDate(), item.getSize());
		}
		if( item instanceof TreeNode ){
			return NodeState.ofName(item.getName());
		}
		throw new RuntimeException(new StringBuilder("Unknown Interface").append(item).toString());
	}

	public FileItem3 getItem() {
		return item;
	}

	/**
	 * Syncs the store first so that the lookup sees current content, then resolves this path
	 * again. A failed sync and a state that no longer matches both become StateMismatchException.
	 */
	@Override
	public void checkState() throws InterruptedException, StateMismatchException, StorageException, ConnectionException, LocalSupplierException {
		try {
			getLocation().sync();
		} catch (RemoteSyncException e) {
			throw new StateMismatchException( e , this.getPath(), getLocation().getType());
		}
		
		SyncItem state;
		state = getLocation().resolve(getPath());
		
		NodeState descriptor = state.getNode();
		if( !descriptor.matches(this.getNode())  ){
			throw new StateMismatchException(getPath(), getLocation().getType(), getNode(), descriptor );
		}
	}

	@Override
	public String getChecksum() {
		return null;
	}

	@Override
	public InputStream openStream() throws StorageException, ConnectionException {
		
		if( item instanceof FileItem2  ){
			try {				
				return ((FileItem2)item).getConnection().getInputStream();
			} catch (ItemException e) {
				throw StorageItem.toException(e, this.getPath());
			} catch (IOException e) {
				throw new StorageException(e, this.getPath(), this.getLocation().getType(), "Unable to open input stream");
			}
		}
		throw new StorageException(null, this.getPath(), this.getLocation().getType(), "Unable to open input stream for a folder");			
		
	}

	@Override
	public FileEnumeration listChildren() throws StorageException, ConnectionException {
		if( item instanceof TreeNode  ){
			try {		
				FileItem3[] list = ((TreeNode)item).listChildren(false, (byte) 15, (byte) 18);
				// The cast requires this item's store to be a StorageAdapter; each child is
				// wrapped only when it is taken from the iterator.
				return new ChildIterator(this, list , (StorageAdapter)getLocation(), this.getPath());
			} catch (ItemException e) {
				throw StorageItem.toException(e, this.getPath());
			}
		}
		throw new StorageException(null, this.getPath(), this.getLocation().getType(), "Unable to gather children for a non folder");
	}

	@Override
	public boolean hasChild(ElementType name) throws StorageException, ConnectionException { 
		if( item instanceof TreeNode ){
			try {
				return ((TreeNode)item).contains(name);
			} catch (ItemException e) {
				throw StorageItem.toException(e, this.getPath());					}
		}
		
		// A file has no children
		return false;
	}

	@Override
	public boolean isTabu() {
		return false;
	}
	
	public static boolean isRetryable(ItemException e){
		return e.isNetworkError() || e.isTimeout();
	}

	/**
	 * Order matters: missing and deleted files are mapped before the retry check, so they are
	 * returned even if network or timeout flags are also set. Retryable errors are thrown as
	 * ConnectionException, and all others are returned for the caller to throw.
	 */
	public static StorageException toException(ItemException ex, NodeRef path ) throws ConnectionException {
		if( RemoteFile.isFileMissing(ex) ){
			return new FileDeletedException(ex,path,BackupTargetType.IMode,"File does not exist from IEE");
		}
		else if ( RemoteFile.isDeletedFile(ex) ){
			return new ReadDeniedFileError(ex,path,BackupTargetType.IMode,"File is delete from IEE");
		}
			

		if( isRetryable(ex) ){
			throw new ConnectionException(ex);
		}
		return new StorageException(ex, path, BackupTargetType.IMode, "File problem from IEE");	}

}
