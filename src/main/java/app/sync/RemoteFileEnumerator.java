/*
 * Walks the children of one remote folder and wraps each entry as a RemoteFile whose path is the
 * parent path plus the child's name. currentChild holds an entry that has been fetched but not yet
 * wrapped. It is cleared after a successful wrap or after a CopyException, so a failure that
 * leaves it set makes the next call retry the same entry.
 */
package app.sync;

class RemoteFileEnumerator implements FileEnumeration {

    final private RemoteFile parent;
    final private EntryEnumeration remoteChildren;
    private FileEntry currentChild;

    RemoteFileEnumerator(RemoteFile parent, EntryEnumeration remoteChildren) {
        this.parent = parent;
        this.remoteChildren = remoteChildren;
    }

    @Override
    public boolean hasMoreElements() {
        // Also true while a fetched entry is still pending, so a retried entry is not skipped.
        return remoteChildren.hasMoreElements() || this.currentChild != null;
    }

    @Override
    public SyncItem nextFile() throws StorageException, StorageAccessException {
        FileNode node = null;
        RemoteFile result;

        // A new entry is fetched only when none is pending from a failed earlier call.
        if (currentChild == null) {
            this.currentChild = remoteChildren.nextEntry();
        }

        try {
            node = currentChild.getNode();
            // Rewinds the node to position 0 before it is wrapped.
            node.seek(0);
            // A locked child of a parent without content compare gets its flag from the store's
            // needsContentCompare. Every other child inherits the parent's flag.
            if (false == parent.useContentCompare && node.getRights().hasRight(Rights.LOCKED)) {
                result = new RemoteFile(node, new NodeRef(this.parent.getPath(), node.getFileName()), (RemoteStore) parent.getLocation(), ((RemoteStore) parent.getLocation()).needsContentCompare(node));
            } else {
                result = new RemoteFile(node, new NodeRef(this.parent.getPath(), node.getFileName()), (RemoteStore) parent.getLocation(), parent.useContentCompare);
            }
        } catch (ItemException i) {
            String name = node.getName();
            try {
                // The translated exception is thrown right away. A StorageException, or a
                // StorageAccessException for lost connection, leaves currentChild set, so the same
                // entry is tried again on the next call.
                throw RemoteFile.translateError(i, new NodeRef(new ElementType(name)));
            } catch (CopyException copyException) {
                // A CopyException drops the pending entry and is reported as a bare
                // StorageAccessException.
                this.currentChild = null;
                throw new StorageAccessException();
            }
        }
        // Cleared only after a successful wrap, so the next call moves on to a new entry.
        this.currentChild = null;
        return result;
    }
}
