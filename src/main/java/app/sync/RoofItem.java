/*
 * Base for items stored on a device's file I/O interface, holding their key, owner, attributes and
 * a lazily resolved parent key. Attributes are cached and refreshed in the background:
 * getAttributes asks for a new copy when the cached one is missing or stale, requestAttributes
 * sends at most one request at a time, and updateAttributes stores a result, clears the cached
 * path and resets the refresh clock. Parent, details and device settings are looked up through the
 * item factory, and permissions, move rights and sharing level come from walking up the parent
 * chain.
 */
package app.sync;

import com.lanladex.roof.exception.ErrorException;
import com.lanladex.roof.exception.NetworkErrorException;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.FileAttributes;
import com.lanladex.roof.fileio.IFileIO;
import com.lanladex.roof.fileio.exceptions.AccessDeniedException;
import com.lanladex.roof.fileio.exceptions.DoesNotExistException;
import com.lanladex.roof.fileio.exceptions.InvalidHandleException;
import com.lanladex.roof.fileio.exceptions.InvalidTypeException;
import com.lanladex.roof.nas_config.ShareAccessThrough;

import java.util.concurrent.atomic.AtomicBoolean;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for Roof items
 *
 */
public abstract class RoofItem extends BaseItem implements ItemInterface {

    /**
     * Logger for this class
     */
    static final Logger log = LoggerFactory.getLogger(RoofItem.class);

    /**
     * How often one should get new attributes information from the server
     */
    protected static final long REFRESH_INTERVAL = Debug.ENABLED? 5 * 60 * 1000 : 1 * 60 * 1000;

    /**
     * fileIO used to get roof information
     */
    protected final IFileIO fileIO;

    /**
     * Item identifier
     */
    final ItemKey itemKey;

    /**
     * Parent folder identifier
     */
    private ItemKey parentKey;

    /**
     * Owner identifier
     */
    private ItemKey ownerKey;

    /**
     * Observable listeners
     */

    private final ObserverList observers = new ObserverList();

    /**
     * File attributes
     */
    private FileAttributes attributes;

    /**
     * Time of last update of attributes information
     */
    private volatile long lastUpdate;

    /**
     * Set while a request for the attributes is in progress
     */
    AtomicBoolean updatePending = new AtomicBoolean(false);

    /**
     * Cached item path
     */
    private ElementType cachedPath;

    /**
     * Factory used to look up the parent folder, the details item and the device settings for this
     * item's key.
     */
    protected ApplicationContext itemFactory;

    /**
     * Constructs RoofItem instance
     *
     * @param fileIO
     * @param attributes
     * @param key
     *            item key
     */
    protected RoofItem( IFileIO fileIO,
            FileAttributes attributes,
            ItemKey key, ItemKey ownerKey, ApplicationContext ac) {
        // Attributes may be null here; until updateAttributes supplies them, getItemId and getPath
        // throw ItemException.
        super();
        if (fileIO == null) {
            throw new RuntimeException("fileIO is null");
        }
        if (key == null) {
            throw new RuntimeException("key is null");
        }
        this.fileIO = fileIO;
        this.itemKey = key;
        this.ownerKey = ownerKey;
        this.attributes = attributes;
        this.itemFactory = ac;
        // Starting the clock now means the attributes passed in are not considered stale for one
        // REFRESH_INTERVAL.
        lastUpdate = Clock.milliTime();
    }

    /**
     * Gets file attributes. Requests fresh information from server if the one in memory is too old.
     *
     * @return file attributes
     */
    public FileAttributes getAttributes() {
        // Returns the current value at once, possibly old or null. Refreshed attributes arrive
        // later through the callback; attributes not yet known are requested at once.
        if (attributes == null || isStale()) {
            // Nothing waits for the answer, so a first call with null attributes still returns
            // null.
            requestAttributes();
        }
        return attributes;
    }

    /**
     * Gets cached file attributes without refreshing them.
     *
     * @return file attributes
     */
    public FileAttributes getCachedAttributes() {
        return attributes;
    }

    /**
     * Requests file attributes asynchronously. The callback updates them when they arrive.
     */
    public void requestAttributes() {
        // getAndSet lets only the first caller start a request while the flag is set; this method
        // never clears the flag.
        if (!updatePending.getAndSet(true)) {
            if (log.isDebugEnabled()) {
                log.debug("requesting attributes for " + itemKey.getItemId());
            }
            Futures.addCallback(fileIO.getAttributes_async(itemKey.getItemId()), new AttributesCallback(this));
        }
    }

    /**
     * Checks whether information on the item is outdated
     *
     * @return true if item needs updating its information
     */
    public boolean isStale() {
        // Stale once the last update is older than REFRESH_INTERVAL (5 minutes with Debug.ENABLED,
        // otherwise 1 minute). For example, lastUpdate 0 and now 60001 with a 60000 interval gives
        // stale, unless the parent is a RoofFolder that is still loading its children, in which
        // case false is returned.
        if (lastUpdate + REFRESH_INTERVAL < Clock.milliTime()) {
            try {
                // getParentFolder throws ItemException without declaring it.
                if (false) {
                    // Never runs; it only lets the catch clause for ItemException compile.
                    throw (ItemException) null;
                }
                TreeNode parent = getParentFolder();
                if (parent instanceof RoofFolder) {
                    return !((RoofFolder) parent).isLoading();
                } else {
                    return true;
                }
            } catch (ItemException e) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the item ID in RoofFS.
     *
     * @return ID item ID
     */
    @SneakyThrows
    protected String getItemId() {
        // Throws through SneakyThrows, so callers see an undeclared ItemException when attributes
        // are not yet known.
        if (attributes == null) {
            throw new ItemException("File attributes are not resolved for " + getItemKey());
        }
        return attributes.getId();
    }

    /*
     * Get parent folder in form of FileItem.
     */
    @Override
    @SneakyThrows
    public TreeNode getParentFolder() {
        // The parent key is computed once and then kept; setParentKey can replace it. An interrupt
        // is restored on the thread before it is wrapped.
        try {
            // The device interfaces behind the item factory throw these without declaring them.
            if (false) {
                throw (RoofException) null;
            }
            if (false) {
                throw (InterruptedException) null;
            }
            if (parentKey == null) {
                parentKey = computeParentKey();
            }
            return (TreeNode) itemFactory.getItem(parentKey, ownerKey, null, fileIO);
        } catch (RoofException e) {
            throw new ItemException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ItemException(e);
        }
    }

    @Override
    public ElementType getPath() throws ItemException {
        // The cached path is rebuilt under the same lock that updateAttributes uses to clear it,
        // so a new name is picked up after the next update.
        ElementType path = this.cachedPath;
        if (path == null) {
            synchronized (this) {
                if (attributes == null) {
                    throw new ItemException("File attributes are not resolved for " + getItemKey());
                }
                path = ElementType.fromName(attributes.getName());
                cachedPath = path;
            }
        }
        return path;
    }

    @Override
    public long getModificationTime(long now) {
        return getModificationDate();
    }

    /*
     * Get last modification date.
     */
    @Override
    public long getModificationDate() {
        // The stored dates are in seconds and are scaled to milliseconds, e.g. 90 becomes 90000;
        // writers divide by 1000 before storing.
        return getAttributes().getModificationDate() * 1000L;
    }

    /*
     * Get creation date.
     */
    @Override
    public long getCreationDate() {
        return getAttributes().getCreationDate() * 1000L;
    }



    @Override
    public String getDisplayName() {
        // Falls back to "..." when the attributes, and so the name, are not resolved yet.
        try {
            return getPath().getName();
        } catch (ItemException i) {
            return "...";
        }
    }

    @Override
    public NodeRef getLocation() throws ItemException, InterruptedException {
        // Built by recursing through the parent's location and appending this item's own path.
        return new NodeRef(getParentFolder().getLocation(), getPath());
    }

    @Override
    public boolean isRoot() {
        return false;

    }

    @Override
    public boolean isMountable() {
        return true;

    }

    @Override
    public boolean isReadable() {
        return (true);
    }

    /*
     * Get permissions from parent.
     */
    @Override
    public Access getPermissions() {
        // Permissions are not stored per item; each call asks the parent folder for its access.
        TreeNode parent = getParentFolder();
        return parent.getAccess();
    }

    /**
     * Converts exception thrown by Roof Services into an exception meaningful to user.
     *
     * @param e
     *            exception to be wrapped
     * @return
     */
    public static ItemException wrapException(Exception e) {
        // Maps device exceptions to ItemException codes: error, invalid handle and invalid type
        // give 0, network error 8, access denied 16, does-not-exist 6, and any other exception 0
        // with a generic message.
        if (e instanceof ErrorException || e instanceof InvalidHandleException
                || e instanceof InvalidTypeException) {
            return new ItemException(e, "", 0);
        } else if (e instanceof NetworkErrorException) {
            return new ItemException(e, "", 8);
        } else if (e instanceof AccessDeniedException) {
            return new ItemException(e, "", 16);
        } else if (e instanceof DoesNotExistException) {
            return new ItemException(e, "", 6);
        } else {
            return new ItemException(e, "unknown exception found", 0);
        }
    }

    public DetailsItem createDetails() {
        // The details item is looked up by the owner key, which is also what getContainerKey
        // returns.
        return ((DetailsItem)itemFactory.getItem((ItemKey) getContainerKey(), getOwnerKey(), null, fileIO));
    }

    @Override
    public void addObserver(FileItemListener observer) {
        observers.add(observer);
    }

    @Override
    public void removeObserver(FileItemListener observer) {
        observers.remove(observer);
    }

    @Override
    public void addStateObserver(FileItemListener observer) {
        observers.addState(observer);
    }

    @Override
    public void removeStateObserver(FileItemListener observer) {
        observers.removeState(observer);
    }

    @Override
    public void notifyChange(EventType eventType, Object updatedObject) {
        observers.dispatch(this, eventType, updatedObject);
    }

    @Override
    public boolean isFolder() {
        return false;
    }

    @Override
    public long getSizeOr(long i) {
        return getSize();
    }

    @Override
    public String getDisplayPath(boolean hierarchical) throws ItemException {
        return hierarchical ? getPath().toFullString() : getPath().toShortString() ;
    }

    protected ShareRootItem findRootFolder(FileItem3 item) {
        // Walks parent folders recursively until an item that is a ShareRootItem is reached.
        if (item instanceof ShareRootItem) {
            return (ShareRootItem) item;
        } else {
            return findRootFolder(item.getParentFolder());
        }
    }

    @Override
    public SharingLevel getSharing() {
        // No share access means PUBLIC; DIRECT access gives PRIVATE, GROUP gives SHARED, and any
        // other value falls back to PUBLIC.
        ShareAccessThrough share = findRootFolder(this).getShareAccess();
        if (share == null) {
            return SharingLevel.PUBLIC;
        }
        switch (share.getThrough()) {
        case DIRECT:
            return SharingLevel.PRIVATE;
        case GROUP:
            return SharingLevel.SHARED;
        default:
            return SharingLevel.PUBLIC;
        }
    }

    public ItemKey getItemKey() {
        return itemKey;
    }

    @Override
    public TypedElement getContainerKey() {
        return getOwnerKey();
    }

    public ItemKey getOwnerKey() {
        return ownerKey;
    }

    @Override
    public long getSize() {
        // Goes through getAttributes, so reading the size may also start an attribute refresh.
        return getAttributes().getFileSize();
    }

    /**
     * Updates file attributes
     *
     * @param attributes
     */
    public void updateAttributes(FileAttributes attributes) {
        // Null attributes are logged with a stack trace but still stored, so later reads of id or
        // path fail.
        if (attributes == null) {
            log.warn("@alex attributes is null", new Exception());
        }
        // The lock matches getPath so the attributes and cached path change together; lastUpdate
        // is volatile and is written after the lock is released.
        synchronized (this) {
            this.attributes = attributes;
            cachedPath = null;
        }
        lastUpdate = Clock.milliTime();
    }

    public IFileIO getFileIO() {
        return fileIO;
    }

    public ItemKey computeParentKey() {
        // Parent type is 15 unless the parent's path from the device has exactly two elements, in
        // which case it is 38; for example a path of size 2 gives 38 and size 3 gives 15.
        String parentId = fileIO.getParent(itemKey.getItemId());
        int parentType = 15;
        if (fileIO.getPath(parentId).size() == 2) {
            parentType = 38;
        }
        return ItemKey.create(itemKey, parentId, (byte) parentType);
    }

    public void setParentKey(ItemKey parentKey) {
        this.parentKey = parentKey;
    }

    public RoofDevice getDeviceSettings() {
        return itemFactory.getDevice(itemKey.getDeviceId());
    }

    public RoofDevice getSettingsView() {
        return getDeviceSettings();
    }

    @Override
    public boolean canMove() {
        TreeNode parent = getParentFolder();
        // A null parent means the item cannot be moved; otherwise the parent's access must allow
        // MOVE.
        return parent == null ? false : parent.getAccess().allows(AccessMode.MOVE);
    }

    @Override
    public boolean isWritable() {
        return true;
    }

    @Override
    public boolean isCopyable() {
        return true;
    }

    @Override
    public TypedElement getKey() {
        return this.getItemKey();
    }

    @Override
    public TreeNode getFolderView() {
        // The folder view is the device settings object for this item's device id.
        return this.getSettingsView();
    }

    @Override
    public TreeNode getDetailsView() {
      return this.createDetails();
    }


}
