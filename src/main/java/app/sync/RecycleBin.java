/*
 * Models the trash folder, which keeps the ids of deleted elements in one of two stores chosen at
 * construction: a registered DirNode when Debug.dirNodesEnabled is set, otherwise a DeletionSet.
 * Alongside the entries it tracks deletedCount and bytesInTrash. onChildAdded raises them,
 * onChildRemoved lowers them, releaseSpace lowers both, and removeEntry lowers bytesInTrash. The
 * last two then call validateCounts, which zeroes both counters when the bin reports no children.
 * The three fields are persisted by writeFields and read back by readFields, each tagged with a
 * numeric code.
 */
package app.sync;

import java.nio.ByteBuffer;
import java.util.Collection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** The special folder holding deleted elements, tracking their count and total size. */
public class RecycleBin extends Folder {

    public static final ElementType TRASH_NAME = ElementType.of("Trash");

    /** The deleted items, used when no dir-node is kept. */
    @Deprecated
    private DeletionSet deletedItems;
    /** Sum of the sizes of all files in the trash. */
    private long bytesInTrash;
    /**
     * Added to the entry count in getDeletedItemCount. It rises for children whose parent is
     * already deleted and for stored descendants.
     */
    private long deletedCount;

    public RecycleBin(NodeRegistry registry, Folder parent) throws NodeCreationException {
        // The bin's id is created by the parent from the byte 27, the same value getType returns.
        super(parent.createId((byte) 27), parent, TRASH_NAME, Clock.now(), false);

        bytesInTrash = 0;

        // Only one store is set up, and deletedItems stays null in DirNode mode; the other methods
        // branch on hasDirNode() to pick the same store.
        if (Debug.dirNodesEnabled) {
            DirNode folder = new DirNode(this);
            setDirNode(folder.getId(), folder.getVersion());
            registry.register(folder);
        } else {
            deletedItems = new DeletionSet();
        }
    }

    /**
     * The bin is never cached: it reports empty cached data and isCacheable returns false.
     */
    @Override public byte[] getCachedData() {
        return new byte[0];
    }

    @Override public boolean isCacheable() {
        return false;
    }

    @Override public Element2 loadElement(Layer layer) throws InterruptedException, LoadException {
        return super.loadElement(layer);
    }

    /**
     * First removes the entry from the DirNode with the size measured for its type. If that throws
     * MissingEntryException, it scans the folder's children of the same type code for the key and
     * removes the match internally, rethrowing only when nothing matches.
     */
    private void storeEntry(DirNode folder, ChildKey entryId) {
        try {
            long size = getEntrySize(entryId);
            folder.removeChild(entryId, size);
        } catch (MissingEntryException e) {
            // Fall back to searching the entry among the folder's children
            boolean found = false;
            for (ChildEntry nextEntry : folder.collectEntries(false, new byte[] { entryId.getElementType() },
                    getDefaultSource()))
            {
                if (nextEntry.getKey().equals(entryId)) {
                    folder.removeChildInternal(entryId, nextEntry.getName(), true);
                    found = true;
                    break;
                }
            }
            if (!found) { throw e; }
        }
    }

    /**
     * In DirNode mode the count comes from the DirNode stored under the bin's storage and parent
     * ids: it is loaded when recursive and fetched when not. With expandRoot_KeepNodes false, it
     * returns 0 without looking. In DeletionSet mode both flags and the source are ignored.
     */
    private int countEntries(boolean expandRoot_KeepNodes, @Nullable ChildrenSource source, boolean recursive) {
        if (hasDirNode()) {
            if (source == null) {
                source = getDefaultSource();
                assert source != null;
            }
            if (expandRoot_KeepNodes) {
                if (recursive) {
                    return ((DirNode) source.loadNode(this, new ElementKey(getStorageId(), getParentId()), true)).getChildCount();
                } else {
                    return ((DirNode) source.getNode(new ElementKey(getStorageId(), getParentId()))).getChildCount();
                }
            } else {
                return 0;
            }
        } else {
            return deletedItems.getEntries().size();
        }
    }

    @Override
    public int countChildren(boolean expandRoot_KeepNodes, @Nullable ChildrenSource source) {
        return countEntries(expandRoot_KeepNodes, source, false);
    }

    @Override
    public DeletionSet getDeletionSet() {
        return deletedItems;
    }

    @Override
    public int countAllChildren(boolean expandRoot_KeepNodes) {
        return countEntries(expandRoot_KeepNodes, getDefaultSource(), true);
    }

    @Override
    @Nonnull
    public Collection<ChildKey> getChildIds(boolean recursive, byte... childrenTypes) {
        return collectChildIds(recursive, childrenTypes);
    }

    @Override
    @Nonnull
    public Collection<ChildKey> collectChildIdsFrom(boolean recursive, @Nullable ChildrenSource source, byte... childrenTypes) {
        if (hasDirNode()) {
            return super.collectChildIdsFrom(recursive, source, childrenTypes);
        } else {
            // In DeletionSet mode the recursive flag is ignored, and ids are only filtered by the
            // given type codes.
            return deletedItems.select(null, true, ChildKey.typeFilter(childrenTypes));
        }
    }

    @Override
    @Nonnull
    public Collection<ChildKey> collectChildIds(boolean recursive, byte... childrenTypes) {
        if (hasDirNode()) {
            return super.collectChildIds(recursive, childrenTypes);
        } else {
            return deletedItems.select(null, true, ChildKey.typeFilter(childrenTypes));
        }
    }

    @Override
    public void addChildIds(@Nonnull ChildrenSource source, ChildKey... newIds) {
        // Children cannot be added this way; entries are added through onChildAdded instead.
        throw new InternalRuntimeException();
    }

    /**
     * When the parent is already deleted, only deletedCount rises and no entry is stored.
     * Otherwise the child's id is stored, and for element nodes every item-type descendant is also
     * handled. Example: in DirNode mode, a folder with 3 item descendants passes each of them to
     * storeEntry and adds 3 to deletedCount.
     */
    public void onChildAdded(Element2 child, ElementNode parent, ChildrenSource source) {
        if (parent.isDeleted()) {
            deletedCount++;
        } else {
            if (hasDirNode()) {
                DirNode folder = getDirNode(source);
                long entrySize = getEntrySize(child.getId());
                folder.insertChild(child.getId(), entrySize);
            } else {
                deletedItems.put(child.getId(), 0);
            }

            if (child instanceof ElementNode) {
                Collection<ChildKey> subChildren;
                if (((ElementNode) child).hasDirNode()) {
                    subChildren = ((ElementNode) child).getDirNode(source).getDescendantIds(true,
                            TypeCodes.ITEM, source);
                } else {
                    subChildren = child.getChildIndex().getIds(true, TypeCodes.ITEM);
                    for (ChildKey testId : subChildren) {
                        assert child.getChildIndex().contains(testId);
                    }
                }

                int writeCount = 0;
                if (hasDirNode()) {
                    writeCount = subChildren.size();
                    DirNode folder = getDirNode(source);
                    for (ChildKey nextId : subChildren) {
                        storeEntry(folder, nextId);
                    }
                } else {
                    ChildKey[] idsToAdd = subChildren.toArray(new ChildKey[subChildren.size()]);
                    // The amount added to deletedCount is what addAll returns, not the length of
                    // the id list.
                    writeCount = deletedItems.addAll(idsToAdd);
                }
                deletedCount += writeCount;
            }
        }

        // A file's size is added even when its parent was already deleted.
        if (child instanceof FileElement) {
            bytesInTrash += ((FileElement) child).getSize();
        }
    }

    /**
     * In DirNode mode, a root restore only lowers deletedCount, while a non-root entry goes
     * through storeEntry. In DeletionSet mode the id is decremented, and deletedCount drops only
     * when the returned count reaches zero, which the assert expects to happen only at the root.
     */
    private void restoreEntry(Result entry, ChildrenSource source, boolean isRoot) {
        if (hasDirNode()) {
            DirNode folder = getDirNode(source);
            if (isRoot) {
                deletedCount--;
            } else {
                storeEntry(folder, entry.getId());
            }
        } else {
            int removeCount = deletedItems.decrement(entry.getId());
            if (removeCount == 0) {
                assert isRoot : "restore should always start at root of deletions";
                deletedCount--;
            }
        }
    }

    /**
     * Undoes onChildAdded for a child leaving the bin. A file lowers bytesInTrash, while an
     * element node has its item descendants handled by the active store.
     */
    public void onChildRemoved(Element2 child, ChildrenSource source, boolean isRoot) {
        // Root removals are expected to be files, and every child must be a Result for the cast
        // below.
        assert !isRoot || child instanceof FileElement;

        restoreEntry((Result) child, source, isRoot);

        if (child instanceof FileElement) {
            FileElement fileNode = (FileElement) child;
            bytesInTrash -= fileNode.getSize();
            // The clamp keeps a size larger than the tracked total from leaving a negative total.
            if (bytesInTrash < 0) { bytesInTrash = 0; }
        } else {
            Collection<ChildKey> subChildren;
            if (((ElementNode) child).hasDirNode()) {
                subChildren = ((ElementNode) child).getDirNode(source).getDescendantIds(true,
                        TypeCodes.ITEM, source);
            } else {
                subChildren = child.getChildIndex().getAllIds(TypeCodes.ITEM);
            }

            if (hasDirNode()) {
                DirNode folder = getDirNode(source);
                // Put it back!
                for (ChildKey nextId : subChildren) {
                    folder.insertChild(nextId, getEntrySize(nextId));
                }
                // deletedCount falls by the descendant count in one step, matching the amount
                // added in DirNode mode.
                deletedCount -= subChildren.size();
            } else {
                for (ChildKey nextId : subChildren) {
                    // deletedCount is lowered only when no count remains for the id.
                    if (deletedItems.decrement(nextId) == 0) {
                        deletedCount--;
                    }
                }
            }
        }
    }

    /**
     * Takes child, the root of its deletion, out of the bin: restored, or with purge erased for
     * good, releasing its space.
     */
    public void remove(Element2 child, ChildrenSource source, boolean purge) {
        // A purge leaves the entries alone: through releaseSpace it lowers deletedCount by one and
        // bytesInTrash by the file size, or by 0 for a non-file. A restore runs onChildRemoved as
        // a root removal.
        if (purge) {
            releaseSpace(child instanceof FileElement ? ((FileElement) child).getSize() : 0, source);
        } else {
            onChildRemoved(child, source, true);
        }
    }

    /** Directory-space size of the entry with the given id. */
    private long getEntrySize(ChildKey entryId) {
        // The size depends only on the id's type code, so all ids of one type measure the same.
        // CopyException is rethrown unchecked.
        try {
            return super.measureEntry(new ElementType(entryId.getTypeCode()));
        } catch (CopyException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A missing DirNode entry becomes a TrashEntryException that carries its key and cause. In
     * DeletionSet mode, any result other than exactly one deletion raises it. sizeToRemove is
     * subtracted only after a successful removal, with no clamp here.
     */
    public void removeEntry(ChildKey targetId, long sizeToRemove, ChildrenSource source)
            throws TrashEntryException
    {
        if (hasDirNode()) {
            try {
                DirNode folder = getDirNode(source);
                storeEntry(folder, targetId);
            } catch (MissingEntryException e) {
                throw (TrashEntryException) new TrashEntryException(e.getKey()).initCause(e);
            }
        } else {
            int removeCount = deletedItems.delete(targetId);
            if (removeCount != 1) { throw new TrashEntryException(targetId); }
        }

        bytesInTrash -= sizeToRemove;

        // Sanity check, and quick fix if possible (i.e., if isEmpty())
        validateCounts(source);
    }

    /**
     * deletedCount drops by exactly one, whatever releasedSize is.
     */
    public void releaseSpace(long releasedSize, ChildrenSource source) {
        deletedCount--;
        bytesInTrash -= releasedSize;

        // Sanity check, and quick fix if possible (i.e., if isEmpty())
        validateCounts(source);
    }

    /**
     * countChildren with expandRoot_KeepNodes true gives the real size. Example: an empty
     * DeletionSet with deletedCount 2 and bytesInTrash 500 ends with both at 0 and two warnings. A
     * nonzero real size leaves both counters as they are.
     */
    private void validateCounts(ChildrenSource source) {
        int realSize = countChildren(true, source);
        if (realSize == 0 && deletedCount != 0) {
            deletedCount = 0;
            log.warn("Number of deleted-children in recycle-bin was wrong and needed to be reset.");
        }
        if (realSize == 0 && bytesInTrash != 0) {
            log.warn("Number of bytes in recycle-bin was wrong and needed to be reset.");
            bytesInTrash = 0;
        }
    }

    public long getTotalSize() {
        return bytesInTrash;
    }

    /**
     * Example: 4 entries counted recursively and a deletedCount of 3 give 7.
     */
    public long getDeletedItemCount() {
        return countAllChildren(true) + deletedCount;
    }

    @Override
    public boolean hasChildren(boolean refresh_KeepName, @Nonnull ChildrenSource source) {
        // In DirNode mode, refresh_KeepName false makes countEntries return 0, so this reports no
        // children.
        return countChildren(refresh_KeepName, source) > 0;
    }

    /**
     * The clone gets the result of deletedItems.copy(), or null in DirNode mode.
     */
    public RecycleBin copy() {
        RecycleBin result = (RecycleBin) super.cloneFolder();
        result.deletedItems = deletedItems == null ? null : deletedItems.copy();
        return result;
    }

    @Override
    public boolean isStored() {
        return super.isStored();
    }

    @Override
    public short getType() {
        return 27;
    }

    /**
     * Leaves all fields at their defaults for readFields to fill.
     */
    public RecycleBin() {}

    /**
     * After the superclass fields, it reads a count byte and then that many fields, each made of a
     * length, an int code and a value. The code picks one of the three fields, and any other code
     * goes to readUnknownField. A missing DeletionSet code leaves deletedItems null. The return
     * value adds only 1, for the count byte, to the superclass result.
     */
    @Override
    public int readFields(ByteBuffer bb) {
        int bytesRead = super.readFields(bb);
        byte fieldCount = bb.get();
        for (int i = 0; i < fieldCount; i++) {
            int typeSize = IntCodec.readLength(bb);
            int code = bb.getInt();
            int fieldStart = bb.position();
            switch (code) {
                case 145606968:
                    deletedCount = IntCodec.readLong(bb);
                    break;
                case 819712890:
                    deletedItems = DeletionSet.read(bb);
                    break;
                case -1118187590:
                    bytesInTrash = IntCodec.readLong(bb);
                    break;
                default:
                    readUnknownField(bb, typeSize, code, bytesRead);
                    break;
            }
            endReadField(bb, fieldStart, typeSize, code);
        }
        return bytesRead + 1;
    }

    /**
     * deletedCount and bytesInTrash are always written, and deletedItems only when non-null, so
     * totalFields ends at 2 or 3. Each field's code must match the one readFields switches on.
     */
    @Override
    public int writeFields(ByteBuffer fieldBuffer, ByteBuffer indexBuffer) {
        int fieldsSize = super.writeFields(fieldBuffer, indexBuffer);
        int fTotalSize = 0;
        int startPos = beginFieldList(fieldBuffer);
        int dBufPos = beginIndex(indexBuffer);
        byte totalFields = 0;
        totalFields++;

        int valueStart = beginField(fieldBuffer, 145606968);
        IntCodec.writeLong(deletedCount, fieldBuffer);
        endField(fieldBuffer, valueStart);
        if (deletedItems != null) {
            totalFields++;
            valueStart = beginField(fieldBuffer, 819712890);
            deletedItems.toBytes(fieldBuffer);
            endField(fieldBuffer, valueStart);
        }
        totalFields++;
        valueStart = beginField(fieldBuffer, -1118187590);
        IntCodec.writeLong(bytesInTrash, fieldBuffer);
        endField(fieldBuffer, valueStart);

        endFieldList(fieldBuffer, totalFields, startPos, fieldsSize);
        endIndex(indexBuffer, (byte) fTotalSize, dBufPos, fieldsSize);
        return fieldsSize + 1;
    }

    /**
     * Cloning goes through copy so the DeletionSet is copied too. copy calls the superclass
     * method, so this does not recurse.
     */
    @Override
    public Folder cloneFolder() {
        return copy();
    }
}
