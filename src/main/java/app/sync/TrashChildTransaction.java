/*
 * Handles one key of a TrashTransaction: before the base class collects a folder's children or
 * prepares a file, it records whether the element still differs from the requested state and,
 * across stores, merges the folder's keys into the owner's encryptionKeys.
 */
package app.sync;

import java.util.Collection;

import javax.annotation.Nonnull;

final class TrashChildTransaction extends BaseChildTransaction {
	// true while the element is not yet in the requested state
	private boolean childDeleted;
	final TrashTransaction owner;
	
	TrashChildTransaction(TrashTransaction fo, ChildKey key, boolean flush) {
		super(key, flush);
		owner = fo;
	}
	
	@Nonnull
	@Override
	protected Collection<ChildKey> collectChildren(Folder folder, DirNode dn)
			throws OperationException, FolderNotLoadedException {
		checkParent(folder);
		if(!owner.sameFolder)
			owner.encryptionKeys = KeyUtil.merge(
					owner.encryptionKeys, folder);
		// An unloaded folder gets one recount and a second check; if still not loaded, trashing
		// fails with FolderNotLoadedException and restoring with a RuntimeException.
		if(!folder.isLoadedIn(dn)) {
			boolean b = false;
			try {
				dn.recountChildren(dn.getStore());
				b = folder.isLoadedIn(dn);
			} catch(LoadException e) {
			}
			if(!b) {
				if(owner.trash)
					throw new FolderNotLoadedException(folder.getId());
				else
					throw new RuntimeException(folder.toString());
			}
		}
		return super.collectChildren(folder, dn);
	}

	@Override
	protected void prepareFile(FileElement fn) throws OperationException {
		checkParent(fn);
		super.prepareFile(fn);
	}

	private void checkParent(Element2 element) {
		// Example: trashing (trash true) an element not yet deleted gives false ^ true, so
		// childDeleted is true.
		childDeleted = element.isDeleted() ^ owner.trash;
		assert element.getParentId().equals(
				owner.folderRef.getChildId()) :
					"Transaction-Folder: " + owner.folderRef
					+ "; Childs-Parent: " + element.getParentId() +
				"; Child: " + element.getId();
	}

	/**
	 * Owner grants get no scope; every other result uses the target scope.
	 */
	@Override
	public Scope getScope(Result loaded) {
		if(loaded instanceof OwnerGrant)
			return Scope.NONE;
		return Scope.TARGET;
	}

	public boolean isChildDeleted() {
		return childDeleted;
	}

}
