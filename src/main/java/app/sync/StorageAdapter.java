/*
 * Presents the remote items under one base folder as a sync store. Paths are resolved by walking
 * down from the base folder one name at a time, and each write operation unwraps the StorageItem
 * it is given to reach the underlying item and its parent. Item errors go through
 * StorageItem.toException, which throws ConnectionException for network or timeout errors and
 * otherwise returns the storage exception to throw.
 */
package app.sync;

import java.io.IOException;

public class StorageAdapter implements RemoteFileStore {
	private final TreeNode baseFolder;

	public StorageAdapter(TreeNode folder) {
		baseFolder = folder;
	}
	
	/**
	 * The root path yields the base folder itself. Otherwise each loop step lists the current
	 * folder, takes the first child whose name equals the path's head and drops that head. For
	 * a/b/c, a and b must be folders and c may be anything. A non-folder match before the path
	 * ends, or a level with no match, ends in FileDeletedException.
	 */
	public StorageItem resolveItem(NodeRef path) throws StorageException, ConnectionException {

			if( path.isRoot() ){
				try {
					return new StorageItem( (byte) 0, path, this, baseFolder );
				} catch (ItemException e) {
					throw StorageItem.toException(e, path);
				}
			}
	
			NodeRef tail = path;
			TreeNode currentFolder = baseFolder;
			while (!tail.isRoot()) {
				FileItem3[] list;
				boolean found = false;
	
				try {
					list = currentFolder.listChildren(false, (byte) 15, (byte) 18);
					for (FileItem3 item : list) {
						try {
							if (item.getName().equals(tail.getHead().getName())) {
								tail = tail.getTail();
								if (tail.isRoot()) {
									return new StorageItem( (byte) 0, path, this, item );
								}
								
								if( !(item instanceof TreeNode) ){
									throw new FileDeletedException(null, path, this.getType(),"Path contains file");
								}
								
								currentFolder = (TreeNode)item;
								found = true;
								break;
							}
						} catch ( ItemException e) {
							throw StorageItem.toException(e, path);
						}
					}
					if (found) {
						continue;
					}
				} catch (ItemException e1) {
					throw StorageItem.toException(e1, path);
				}
				throw new FileDeletedException(null, path, this.getType(),"Unalbe to find item in base");
			}
			
			throw new FileDeletedException(null, path,this.getType(), "Unalbe to find item in base");
	}
	
	/**
	 * A folder that still has children is refused with FolderNotEmptyException. Errors from the
	 * parent step are reported against the parent path, and errors reading the parent against the
	 * target's own path.
	 */
	@Override
	public void delete(SyncItem target) throws StorageException, ConnectionException {
		assert target instanceof StorageItem : target.getClass();
		assert !target.getPath().isRoot() : "Dont delete root" ;
		FileItem3 item = ((StorageItem)target).getItem();
		TreeNode parent;
		try {
		 parent = item.getParent();
			try {
				if( item instanceof TreeNode && ((TreeNode)item).hasChildren() ){
					throw new FolderNotEmptyException(target.getPath(), this.getType(), "IParent forlder is non empty: .o.");
				}
				parent.attach(new NullProgressMonitor(), item);
			} catch (ItemException e) {
				throw StorageItem.toException(e, target.getPath().getParent() );
			}
		} catch (ItemException e1) {
			throw StorageItem.toException(e1, target.getPath());
		}

	}

	/**
	 * The parent folder is the base folder when targetPath sits at the root, and is found with
	 * resolveItem otherwise; a parent that is not a folder is rejected. The new item takes the
	 * source's file name, not the last element of targetPath.
	 */
	@Override
	public NodeState copy(SyncItem source, NodeRef targetPath)
			throws StorageException, ConnectionException {
		assert !source.getPath().isRoot() : "Dont recreate root" ;
		TreeNode parent;
		if ( targetPath.getParent().isRoot() ){
			parent = baseFolder;
		}
		else {
			FileItem3 parentItem = resolveItem(targetPath.getParent()).getItem();
			if( parentItem instanceof TreeNode ){
				parent = (TreeNode)parentItem;
			}
			else {
				throw new StorageException(null, targetPath,this.getType(),"Inserting parent is not a parent");
			}
				
		}
		if( source.isFile() ){
			try {
				return StorageItem.describe(parent.createItem(new FileEntry2(source), source.getFileName() , new NullProgressMonitor(), false));
			} catch (ItemException e) {
				throw StorageItem.toException(e, targetPath);
			} catch (IOException e) {
				throw new StorageException(e, targetPath, BackupTargetType.IMode, "File problem from YP");
			} catch (CancelException2 e) {
				throw new RuntimeException("Null Progress exceptions throws not");
			}
		}
		
		else {
			try {
				return StorageItem.describe(parent.withChild(source.getFileName()));
			} catch (ItemException e) {
				throw StorageItem.toException(e, targetPath);
			}
		}
	}

	/**
	 * Writes the source's content into the target's parent under the target's name with the last
	 * createItem flag set to true, where copy passes false.
	 */
	@Override
	public NodeState move(SyncItem source, SyncItem target)
			throws StorageException, ConnectionException {
		assert target instanceof StorageItem : target.getClass();
		assert !target.getPath().isRoot() : "Dont replace root" ;
		FileItem3 item = ((StorageItem)target).getItem();
		TreeNode parent;
		try {
			parent = item.getParent();
			try {
				return StorageItem.describe( parent.createItem(new FileEntry2(source), target.getFileName() , new NullProgressMonitor(), true));
			} catch (ItemException e) {
				throw StorageItem.toException(e, target.getPath().getParent());
			}
			catch (IOException e) {
				throw new StorageException(e, target.getPath(), BackupTargetType.IMode, "File problem from IO");
			} catch (CancelException2 e) {
				throw new RuntimeException("Null Progress does not throw exceptions");
			}
		} catch (ItemException e1) {
			throw StorageItem.toException(e1, target.getPath());
		}
	}

	/**
	 * After store runs on the parent, the parent path plus the new name is resolved again, so the
	 * returned state reflects what the folder now lists.
	 */
	@Override
	public NodeState upload(ElementType name, SyncItem target)
			throws StorageException, ConnectionException {
		assert target instanceof StorageItem : target.getClass();
		assert !target.getPath().isRoot() : "Dont rename root" ;
		FileItem3 item = ((StorageItem)target).getItem();
		TreeNode parent;
		try {
			parent = ((StorageItem)target).getItem().getParent();
			try {
				parent.store(item, name);
				return	resolveItem(new NodeRef(target.getPath().getParent(), name)).getNode();

			} catch (ItemException e) {
				throw StorageItem.toException(e, target.getPath().getParent());
			}
		} catch (ItemException e1) {
			throw StorageItem.toException(e1, target.getPath());
		}		
	}

	/**
	 * The returned state is built from the given time and the target's earlier name and size,
	 * without reading the item back.
	 */
	@Override
	public NodeState setModificationDate(SyncItem existingTarget, long time) throws StorageException, ConnectionException {
		assert existingTarget instanceof StorageItem : existingTarget.getClass();
		assert ((StorageItem)existingTarget).getItem() instanceof FileItem2 : "Dont set date on folders" ;
		try {
			((StorageItem)existingTarget).getItem().setLastModified(time);
		} catch (ItemException e) {
			throw StorageItem.toException(e, existingTarget.getPath());
		}
		return NodeState.file(existingTarget.getFileName(), time, existingTarget.getSize());
	}

	@Override
	public void sync() {
		// Not implemented 
	}

	@Override
	public BackupTargetType getType() {
		return BackupTargetType.IMode;
	}

	@Override
	public String getName() {
		return baseFolder.getDisplayName();
	}

	@Override
	public SyncItem resolve(NodeRef path) throws StorageException, ConnectionException {
		return resolveItem(path);
	}


}
