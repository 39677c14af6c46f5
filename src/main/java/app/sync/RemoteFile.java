/*
 * Adapts a remote FileNode into a SyncItem. MediaFile nodes act as files that can be streamed or
 * compared with a local file. NodeContent nodes act as folders whose children are listed through
 * RemoteFileEnumerator. Remote ItemExceptions pass through translateError and become per-item
 * StorageException subtypes, while connection loss escapes as StorageAccessException.
 * useContentCompare is handed down to child items by the enumerator and is also what isTabu
 * reports.
 */
package app.sync;

import java.io.IOException;
import java.io.InputStream;

/**
 * Remote side of a sync pair, wrapping one FileNode. Its NodeState is taken once at construction,
 * and checkState compares that snapshot against a fresh lookup.
 */
public class RemoteFile extends SyncItem {

    /**
     * Package-visible so RemoteFileEnumerator can read it when it decides what flag to give each
     * child.
     */
    final boolean useContentCompare;

    private final FileNode source;

    /**
     * stateOf runs before super, so a node that is neither a MediaFile nor a NodeContent fails
     * with RuntimeException before any field is set.
     */
    public RemoteFile(FileNode source, NodeRef path, RemoteStore location, boolean useContentCompare) throws ItemException {
        super(stateOf(source), flagsOf(source), path, location);
        this.source = source;
        this.useContentCompare = useContentCompare;
    }

    @Override
    public String getChecksum() {
        // No checksum is offered; this always returns null.
        return null;
    }

    @Override
    public InputStream openStream() throws StorageException, StorageAccessException {
        // Only file items can be streamed. Folders raise StorageException with a null cause.
        if (isFile()) {
            try {
                // The content's entry is set to the file entity before it is wrapped, so the
                // stream reads from that entity.
                FileContent content = ((MediaFile) source).getOrCreateContent();
                content.setEntry(((MediaFile) source).getFileEntity());
                return new ContentInputStream(content, ReadMode.BACKGROUND, true);
            } catch (IOException e) {
                // IOException is wrapped together with this item's path and the location type.
                throw new StorageException(e, getPath(), getLocation().getType(), "Unable to open input stream");
            } catch (ItemException i) {
                // Errors use a path built from the file name alone, not the full item path.
                throw translateErrorPath(i, getFileName());
            }
        } else {
            throw new StorageException(null, getPath(), getLocation().getType(), "Unable to open input stream for a folder");
        }
    }

    @Override
    public FileEnumeration listChildren() throws StorageException, StorageAccessException {
        if (isFolder()) {
            try {
                // Children are wrapped lazily; each entry becomes a RemoteFile only when the
                // enumerator's nextFile reaches it.
                EntryEnumeration children = new EntryEnumeration(((AccountNode) this.source).getChildren(false, false));
                return new RemoteFileEnumerator(this, children);
            } catch (ItemException i) {
                throw translateErrorPath(i, getFileName());
            }
        } else {
            throw new StorageException(null, getPath(), getLocation().getType(), "Unable to gather children for a file");
        }
    }

    public boolean hasSameContent(LocalFileItem localFile) throws StorageException, StorageAccessException {
        try {
            // The cast requires source to be a MediaFile, so this is meant for file items.
            return ((MediaFile) source).getOrCreateContent().compare(localFile.getFile());
        } catch (ItemException i) {
            // Unlike openStream, errors here carry the full item path.
            throw translateError(i, getPath());
        } catch (IOException e) {
            throw new StorageException(e, getPath(), getLocation().getType(), "Unable to compare content");
        }
    }


    private static NodeState stateOf(FileNode source) throws ItemException {
        if (source instanceof MediaFile) {
            MediaFile imf = (MediaFile) source;
            // A file's snapshot holds its name, modification date and size, so a change to any of
            // these makes checkState fail.
            return NodeState.file(source.getFileName(), imf.getModificationDate(), imf.getSize());
        } else if (source instanceof NodeContent) {
            // A folder's snapshot holds only its name.
            return NodeState.folder(source.getFileName());
        }
        throw new RuntimeException();
    }

    private static byte flagsOf(FileNode source) {
        // Always 0; no flag is derived from the node.
        byte flags = 0;
        return flags;
    }

    private static final StorageException translateErrorPath(ItemException i, ElementType path) throws StorageAccessException {
        // Wraps the single element in a NodeRef, so the resulting error names just that element.
        return translateError(i, new NodeRef(path));
    }


    /**
     * Order matters here. Missing is tested before remote-deleted, so an exception flagged both
     * ways becomes FileDeletedException. Connection loss is thrown rather than returned, so a
     * caller writing "throw translateError(...)" gets a StorageAccessException instead of a per-item
     * error.
     */
    public static StorageException translateError(ItemException i, NodeRef path) throws StorageAccessException {
        // For example, an exception that reports both not-found and network-down becomes
        // FileDeletedException and is not thrown, because missing is tested first.
        if (isFileMissing(i)) {
            return new FileDeletedException(i, path, BackupTargetType.Lanladex, "File does not exist from IEE");
        } else if (isDeletedFile(i)) {
            return new ReadDeniedFileError(i, path, BackupTargetType.Lanladex, "File is delete from IEE");
        } else if (isConnectionLost(i)) {
            throw new StorageAccessException(i);
        } else {
            return new StorageException(i, path, BackupTargetType.Lanladex, "File problem from IEE");
        }
    }

    public static boolean isConnectionLost(ItemException i) {
        //return true Will generate a retry, instead of a suspend
        return i.isNetworkDown() || i.isOffline();
    }

    public static boolean isFileMissing(ItemException i) {
        // Either a local delete or a not-found answer counts as missing.
        return i.isDeleted() || i.isNotFound();
    }

    public static boolean isDeletedFile(ItemException i) {
        return i.isRemoteDeleted();
    }

    @Override
    public boolean hasChild(ElementType name) throws StorageException, StorageAccessException {
        // Only folder nodes are asked; a file answers false without any remote lookup.
        if (source instanceof NodeContent) {
            try {
                return ((NodeContent) source).hasChild(name);
            } catch (ItemException i) {
                throw translateError(i, getPath());
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean isTabu() {
        // Reports useContentCompare, the same flag the enumerator passes on to children.
        return useContentCompare;
    }

    @Override
    public void checkState() throws InterruptedException, StateMismatchException, StorageException, StorageAccessException {
        try {
            // Syncs the location before resolving, so the lookup below sees current remote state.
            // A supplier failure counts as a state mismatch rather than a storage error.
            getLocation().sync();
        } catch (SupplierException e) {
            throw new StateMismatchException(e, getPath(), getLocation().getType());
        }
        NodeState currentState = getLocation().resolve(getPath()).getNode();
        // Compares the snapshot taken at construction with the fresh one; any difference raises
        // StateMismatchException carrying both states.
        if (!currentState.matches(getNode())) {
            throw new StateMismatchException(getPath(), getLocation().getType(), getNode(), currentState);
        }
    }

    protected FileNode getSource() {
        return source;
    }

    @Override
    public String toString() {
        // Shows the node's rights and the content-compare flag, for example
        // "[WSI:<rights>,T:true]".
        return new StringBuilder().append("[WSI:").append(source.getRights()).append(",T:").append(useContentCompare).append("]").toString();
    }

}
