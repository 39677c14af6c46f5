package app.sync;

import com.lanladex.roof.capabilities.IRoofInterface;
import com.lanladex.roof.exception.ErrorException;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.FileAttributes;
import com.lanladex.roof.fileio.FileIOInputStream;
import com.lanladex.roof.fileio.IFileIO;
import com.lanladex.roof.fileio.ModeOpen;
import com.lanladex.roof.fileio.exceptions.InvalidHandleException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents RoofFS folder
 *
 */
public class RoofFolder extends RoofItem implements ProcessingTarget {

    /**
     * Logger for this class
     */
    static final Logger log = LoggerFactory.getLogger(RoofFolder.class);

    /**
     * Both the heap array and the direct buffer in uploadFile use this size, so one read from the
     * source always fits in one write.
     */
    private static final int READ_BUFFER_SIZE = FileIOInputStream.MAX_READ_SIZE;


    /**
     * matches() needs the whole name to match, so "x.AppleDouble" is not hidden. This pattern
     * applies only to folders, and DS_STORE_PATTERN only to files.
     */
    private static final Pattern HIDDEN_NAME_PATTERN = Pattern.compile("\\.lacie|\\.AppleDouble|\\.AppleDesktop|\\.AppleDB|Network Trash Folder");
    private static final Pattern DS_STORE_PATTERN = Pattern.compile("\\.DS_Store");

    /**
     * Cache with folder's children. Concurrent list, since it can be iterated while being updated
     */
    CopyOnWriteArrayList<FileItem3> children;

    /**
     * Time of last update of children info
     */
    long lastUpdate;

    /**
     * Set while a request for the children is in progress
     */
    AtomicBoolean childrenRequested = new AtomicBoolean(false);

    /**
     * Constructs RoofFolder instance
     *
     * @param fileIO
     * @param attributes
     * @param key        item key
     * @param parentKey  owner key
     * @param ac         item factory
     */
    public RoofFolder(IFileIO fileIO, FileAttributes attributes, ItemKey key, ItemKey parentKey, ApplicationContext ac) {
        super(fileIO, attributes, key, parentKey, ac);
        // Starting at Long.MIN_VALUE makes the first staleness check true. Adding REFRESH_INTERVAL
        // stays far below any clock value and cannot overflow.
        lastUpdate = Long.MIN_VALUE;
    }

    /**
     * Returns file objects for this folder's children
     *
     * @return children array
     */
    @Override
    public FileItem3[] listChildren(boolean deep, byte... types) {
        // Throws the "loading" ItemException until the first child list has arrived.
        List<FileItem3> list = getChildList();

        // A null or empty types array means no filter, so all cached children are returned.
        if (types != null && types.length != 0) {
            List<FileItem3> selected = new ArrayList<FileItem3>();
            for (FileItem3 child : list) {
                // Folders (TreeNode) are matched as type 15 and everything else as 18. These are
                // the same bytes createChild puts into child keys.
                byte type = child instanceof TreeNode ? (byte) 15 : (byte) 18;
                if (ArrayUtil.contains(types, type)) {
                    selected.add(child);
                }
            }
            list = selected;
        }
        // Returns a new array, so callers cannot change the cached list through it.
        return list.toArray(new FileItem3[0]);
    }

    /**
     * Returns list of children
     *
     * @return array list of children
     */
    @SneakyThrows
    protected CopyOnWriteArrayList<FileItem3> getChildList() {
        // With no cached list yet, this starts a load and throws instead of returning an empty
        // list. Callers must catch the exception or wait through waitForChildren.
        if (children == null) {
            requestChildren();
            throw new ItemException(null, Messages3.getString("RoofDeviceConfigFacade.loading"), 32);
        } else if (lastUpdate + REFRESH_INTERVAL < Clock.milliTime()) {
            requestChildren();
        }
        return children;
    }

    /**
     * Requests list of folder's children
     */
    protected void requestChildren() {
        // getAndSet queues at most one ChildrenRequest. Until the flag is cleared again, further
        // calls do nothing.
        if (!childrenRequested.getAndSet(true)) {
            if (log.isDebugEnabled()) {
                log.debug("requesting children for " + getItemKey().getItemId());
            }
            Scheduler.DEFAULT.submit(new ChildrenRequest(this));
        }
    }

    /**
     * Returns true for system folders and files (such as .AppleDouble or .DS_Store)
     * and for items of unknown type.
     *
     * @param attributes
     * @return true if the item is hidden
     */
    boolean isHidden(FileAttributes attributes) {
        // Items of unknown type count as hidden, so they are never shown.
        switch (attributes.getType()) {
        case FOLDER:
            return HIDDEN_NAME_PATTERN.matcher(attributes.getName()).matches();
        case FILE:
            return DS_STORE_PATTERN.matcher(attributes.getName()).matches();
        default:
            return true;
        }
    }

    /**
     * Returns object representing specified child
     *
     * @param attributes
     * @return file object
     */
    @SneakyThrows
    RoofItem createChild(FileAttributes attributes) {
        RoofItem child;
        switch (attributes.getType()) {
        case FOLDER:
            // The child key is built under this folder's key, with type 15 for folders and 18 for
            // files. Any other type throws ErrorException.
            child = (RoofItem)itemFactory.getItem(ItemKey.create(getItemKey(), attributes.getId(), (byte) 15),
                    getOwnerKey(), attributes, fileIO);
            break;
        case FILE:
            child = (RoofItem)itemFactory.getItem(ItemKey.create(getItemKey(), attributes.getId(), (byte) 18),
                    getOwnerKey(), attributes, fileIO);
            break;
        default:
            throw new ErrorException();
        }
        // Setting the parent key here means the child never has to compute it through
        // fileIO.getParent.
        child.setParentKey(getItemKey());
        return child;
    }

    @Override
    public Node[] getChildFolders(boolean show_hidden) {
        // The empty type array disables filtering, so every child is included.
        FileItem3[] allchildren = listChildren(show_hidden, new byte[] {});
        return new EntryList[]{new EntryList(allchildren)};
    }

    /**
     * Delete children
     */
    @Override
    @SneakyThrows
    public void deleteChildren(ProgressReporter2 progress, FileItem3... children) {
        for (FileItem3 match : children) {
            try {
                // stats is the progress amount for this child. It is 1 for the item itself, plus
                // the folder-stats count for linked node content, or plus the child count for a
                // RoofFolder. For example, a folder with 4 loaded children reports 5.
                int stats = 0;
                // Counting is skipped entirely when progress is a NullProgressMonitor.
                if (!(progress instanceof NullProgressMonitor)) {
                    try {
                        stats++;
                        if (match instanceof LinkedFileItem) {
                            LinkedFileItem lfi = (LinkedFileItem) match;
                            if (!(lfi.getTarget() instanceof LinkTarget) && lfi.getTarget().getContent() instanceof NodeContent) {
                                NodeContent node = (NodeContent) lfi.getTarget().getContent();
                                FolderStats fs = node.getFolderStats();
                                if (fs != null) {
                                    stats += fs.getCount();
                                }
                            }
                        } else if (match instanceof RoofFolder) {
                            // For a folder, getSize is its child count, or the attribute size
                            // while children are still loading.
                            stats += match.getSize();
                        }
                    } catch (ItemException ignore) {
                    }

                }
                // The device interfaces throw RoofException without declaring it.
                if (false) {
                    throw (RoofException) null;
                }
                // The server delete comes before the cache removal. If it throws, the cache is
                // left as it is, and children already deleted in this loop stay deleted.
                fileIO.deleteAll(((ItemKey) match.getKey()).getItemId());
                // Uses the same lock as addChildById, so a removal and an addIfAbsent on the cache
                // never interleave.
                synchronized (this) {
                    getChildList().remove(match);
                }
                if (!(progress instanceof NullProgressMonitor)) {
                    progress.worked(stats);
                }
            } catch (RoofException e) {
                throw wrapException(e);
            }
        }
    }

    @Override
    public long getSize() {
        // Before the children have loaded, this falls back to the file size from the attributes.
        try {
            // getChildList throws ItemException without declaring it.
            if (false) {
                throw (ItemException) null;
            }
            return getChildList().size();
        } catch (ItemException e) {
            return super.getSize();
        }
    }

    @Override
    public int countChildren() {
        return (int)getSize();
    }

    @Override
    public void refresh() {
        // Each request is deduplicated by its own pending flag, so calling refresh repeatedly
        // queues nothing extra.
        requestAttributes();
        requestChildren();
    }

    @Override
    public Attributes getPreferredView() {
        return null;
    }

    /**
     * @return True if any child is a folder.
     */
    @Override
    public boolean isReady() {
        // Throws while the children are still loading.
        for (FileItem3 child : getChildList()) {
            if (child instanceof TreeNode) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasChildren() {
        return (getChildList().size() != 0);
    }

    @Override
    public FileItem3 getChild(final ElementType path) throws ItemException {
        // Linear scan comparing paths with equals. Returns null when no child matches.
        for (FileItem3 child : getChildList()) {
            if (child.getPath().equals(path)) {
                return child;
            }
        }
        return null;
    }

    @Override
    @SneakyThrows
    public FileItem2 uploadFile(UploadSource source, ElementType name, Monitor monitor, boolean replace) {
        // Without replace, this first blocks until the children are loaded, so the existence check
        // sees the real list. An existing name returns null without touching the server.
        if (!replace) {
            setPriority(30000);
            if (getChild(name) != null) {
                return null;
            }
        }

        FileItem2 file = null;
        try {
            LinkedList<CheckedFuture<Void, RoofException>> pending = new LinkedList<CheckedFuture<Void, RoofException>>();

            String id = fileIO.createFile(getItemId(), name.getName());
            int handle = fileIO.open(id, ModeOpen.WRITE);
            InputStream in = null;
            try {
                monitor.setSubTask(name.getName());
                // After truncation to zero, the stream's bytes make up the whole content, even if
                // the created file was not empty.
                fileIO.truncate(handle, 0);
                in = source.openStream();

                // b receives data from the stream, and each chunk is copied into the direct buffer
                // before it is written.
                byte[] b = new byte[READ_BUFFER_SIZE];
                ByteBuffer buf = ByteBuffer.allocateDirect(READ_BUFFER_SIZE);

                long offset = 0;
                // The loop ends only when the source is exhausted and no writes are pending. After
                // end of stream it keeps polling until the pending queue is empty.
                // The monitor throws CancelException2 without declaring it.
                if (false) {
                    throw (CancelException2) null;
                }
                while (true) {
                    monitor.check();
                    int res = in.read(b);
                    if (res == -1) {
                        // Don't return here, as we must close streams and wait for pending
                        // writes.
                        if (pending.size() == 0) {
                            break;
                        }
                    } else {
                        // After clear, put and flip, position is 0 and limit is res. For example,
                        // res = 1000 gives a write of exactly bytes 0..999.
                        if (((IRoofInterface)fileIO).isAsync()) {
                            buf = ByteBuffer.allocateDirect(READ_BUFFER_SIZE);
                        }
                        buf.clear();
                        buf.put(b, 0, res);
                        buf.flip();
                        // Async writes are queued here. A sync write finishes before the next
                        // read.
                        if (((IRoofInterface)fileIO).isAsync()) {
                            pending.add(fileIO.write_async(handle, offset, buf));
                        } else {
                            fileIO.write(handle, offset, buf);
                        }
                        // Progress and offset advance when a write is issued, not when an async
                        // write completes.
                        monitor.worked(res);
                        offset += res;
                    }
                    // At most 6 writes are in flight. When 6 are pending, this waits on the
                    // oldest, and finished writes are removed from the head in order. Each await
                    // is limited to 2 minutes, and a timeout becomes an ItemException "Timeout".
                    while (pending.size() >= 6 || (pending.size() > 0 && pending.element().isDone())) {
                        pending.remove().checkedGet(2, TimeUnit.MINUTES);
                    }
                }
            } catch (IOException e) {
                throw wrapException(e);
            } catch (TimeoutException e) {
                throw new ItemException(e, "Timeout", 8);
            } catch (CancelException2 e) {
                // On cancel, the handle is destroyed and the new file is deleted. Setting handle
                // to -1 stops finally from closing it again.
                fileIO.destroy(handle, 1);
                fileIO.deleteItem(id);
                // make sure finally doesn't try to do anything
                // with it.
                handle = -1;
                throw e;
            } finally {
                try {
                    // On the normal path the handle is closed, then waited on until synchronized,
                    // then destroyed. InvalidHandleException is ignored.
                    // The device interfaces throw RoofException without declaring it.
                    if (false) {
                        throw (RoofException) null;
                    }
                    if (handle >= 0) {
                        fileIO.close(handle);
                        fileIO.waitForSynchronized(handle, 0);
                        fileIO.destroy(handle, 0);
                    }
                } catch (com.lanladex.roof.exception.TimeoutException e) {
                    throw wrapException(e);
                } catch (InvalidHandleException e) {
                    // handle is no longer valid, nothing to release
                }
                // The source stream is closed whether or not the upload succeeded.
                if (in != null) {
                    in.close();
                }
            }
            if (getDeviceSettings().supportsModificationDate()) {
                // source.lastModified is in milliseconds and the device takes seconds, so 90500 ms
                // is stored as 90.
                fileIO.setLastMofificationDate(id, source.lastModified() / 1000);
            }
            // The child enters the cache only after all data is written. Its attributes are read
            // fresh by id.
            file = (FileItem2)addChildById(id);
        } catch (RoofException e) {
            throw wrapException(e);
        } catch (IOException e) {
            throw wrapException(e);
        }

        return file;
    }

    private FileItem3 addChildById(final String id) {
        RoofItem res = createChild(fileIO.getAttributes(id));
        res.setParentKey(getItemKey());
        synchronized (this) {
            try {
                // addIfAbsent keeps a single entry when a refresh has already listed the item.
                // While children are still loading, the exception is ignored and the child is only
                // returned.
                // getChildList throws ItemException without declaring it.
                if (false) {
                    throw (ItemException) null;
                }
                getChildList().addIfAbsent(res);
            } catch (ItemException ignore) {
            }
        }
        return res;
    }

    @Override
    @SneakyThrows
    public TreeNode withChild(ElementType path) {
        // Waits for the child list first, so the name lookup is not done on an empty cache.
        setPriority(30000);
        FileItem3 child = getChild(path);
        // An existing file with this name is an error, and an existing folder is returned as it
        // is. Only when the name is absent is a folder created.
        if (child instanceof FileItem2) {
            throw new ItemException(null, "File with the name '" + path.getName() + "' already exists.",
                    16);
        } else if (child instanceof TreeNode) {
            return (TreeNode)child;
        } else {
            try {
                // The device interfaces throw RoofException without declaring it.
                if (false) {
                    throw (RoofException) null;
                }
                return (TreeNode)addChildById(fileIO.createFolder(getItemId(), path.getName()));
            } catch (RoofException e) {
                throw wrapException(e);
            }
        }
    }

    @Override
    public String resolvePath(String path) throws ItemException {
        // nextName is applied until no child has the name. This throws while the children are
        // loading.
        ElementType pathtemp = ElementType.parse(path);
        while(contains(pathtemp))
            pathtemp = pathtemp.nextName();
        return pathtemp.getName();
    }

    @Override
    public boolean contains(ElementType path) throws ItemException {
        for (FileItem3 child : listChildren(false)) {
            if (child.getPath().equals(path))
                return (true);
        }
        return (false);
    }

    @Override
    public void transferItems(TransferContext ac, TransferMode mode, Monitor monitor, FileItem3[] items) throws InterruptedException, ItemException, MoveException {
        process(ac, mode, monitor, null, items);
    }

    @Override
    public void process(TransferContext ac, TransferMode mode, Monitor monitor, ElementType[] names, FileItem3[] items) throws InterruptedException, ItemException, MoveException {
        // Rejected only when exactly one item is given and it is this folder.
        if (items.length == 1 && this.equals(items[0]))
            throw new MoveException(Messages3.getString("Error.FileMovement.error.self", getPath()));
        switch (mode) {
        case MOVE:
            FileTransfer2.move(this, ac, monitor, items, names);
            break;
        case COPY:
            FileTransfer2.copy(this, ac, monitor, items, names);
            break;
        // Modes other than MOVE and COPY do nothing.
        default:
            break;
        }
    }

    @Override
    public void setLastModified(long time) throws ItemException {
        try {
            // The device interfaces throw RoofException without declaring it.
            if (false) {
                throw (RoofException) null;
            }
            if (getDeviceSettings().supportsModificationDate()) {
                fileIO.setLastMofificationDate(getItemId(), time / 1000);
            }
        } catch (RoofException e) {
            throw wrapException(e);
        }
    }

    @Override
    public boolean isAvailable() {
        return (true);
    }

    @Override
    public void moveChild(FileItem3 item, ElementType path) throws ItemException {
        try {
            // Passes an empty parent id and the new name, then waits for the child list request to
            // finish.
            // The device interfaces throw RoofException without declaring it.
            if (false) {
                throw (RoofException) null;
            }
            fileIO.move(((RoofItem)item).getItemId(), "", path.getName());
            waitForChildren(10000);
        } catch (RoofException e) {
            throw wrapException(e);
        }
    }

    @Override
    public void moveChildHere(TransferContext ctx, FileItem3 child) throws ItemException {
        try {
            // Moves the item into this folder keeping its name, then refreshes the old parent.
            // The device interfaces throw RoofException without declaring it.
            if (false) {
                throw (RoofException) null;
            }
            fileIO.move(((RoofItem)child).getItemId(), getItemId(), "");
            waitForChildren(10000);
            ((RoofItem)child).getParentFolder().refresh();
        } catch (RoofException e) {
            throw wrapException(e);
        }

    }

    @Override
    public TreeNode withoutChild(ElementType path) {
        return withChild(path);
    }


    @Override
    @SneakyThrows
    public void waitForChildren(int priority) {
        // requestChildren leaves the flag set unless another thread clears it in between, so this
        // nearly always waits. A timeout becomes an ItemException.
        requestChildren();
        if (childrenRequested.get()) {
            try {
                Clock.waitFor(this, priority,  new ChildWaitCondition(this));
            } catch (TimeoutException e) {
                throw new ItemException(e, "Timeout while waiting for item " + this);
            }
        }

    }

    @Override
    public void setPriority(int j) {
        // Blocks only while no child list has ever been loaded.
        if (children == null) {
            waitForChildren(j);
        }
    }

    @Override
    public byte getKind() {
        return 10;
    }

    /**
     * Returns true if folder children are being loaded
     *
     * @return true if folder is loading, false otherwise
     */
    public boolean isLoading() {
        // True from the moment a child request starts until its flag is cleared.
        return childrenRequested.get();
    }

    @Override
    public StorageInfoProvider getSession() {
        return createDetails();
    }

}
