/*
 * Base for items shown in the tree. Each item holds a name, a title, its last error and one
 * observer, and records how long after construction it first reported a change. Refresh, sort key,
 * entries and linked file all go through getSource(), which subclasses supply. The TreeNode
 * constructor derives name and title from a node, first waiting for a SyncItemWrapper to load.
 */
package app.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ResourceItem implements Named {

    protected static final Logger log = LoggerFactory.getLogger(ResourceItem.class);
    private ItemObserver observer;
    private String name;
    private String title;
    private Exception error;
    /**
     * Taken from nanoTime, so it only measures elapsed time and is not a clock reading.
     */
    private final long creationTime;
    /**
     * Zero means not yet measured; notifyChanged fills it in.
     */
    private int loadTimeMillis = 0;

    public ResourceItem() {
        this.creationTime = System.nanoTime();
    }

    public ResourceItem(String title) {
        // The one string serves as both name and title.
        this(title, title);
    }

    public ResourceItem(String name, String title) {
        this();
        this.name = name;
        this.title = title;
    }

    public ResourceItem(TreeNode node) {
        this();
        try {
            if(node instanceof SyncItemWrapper) {
                SyncItemWrapper wrapper = ((SyncItemWrapper)node);
                // Waits for the wrapper to load, with a limit of 3000, before its descriptor and
                // parent are read.
                wrapper.awaitLoaded(3000);
                // Names are compared case-insensitively with the parent's name.
                if(wrapper.isOwned() || wrapper.getDescriptor().getName().equalsIgnoreCase(wrapper.getParentItem().getDescriptor().getName())) {
                    // Owned and named like the parent gives the MY_FILES label as the title. Owned
                    // or same-named, but not both, gives the item's own name as the title. Neither
                    // gives "Parent > Child": with parent "Team" and child "Docs", the title is
                    // "Team > Docs" and the name is "Docs".
                    if(wrapper.isOwned() && wrapper.getDescriptor().getName().equalsIgnoreCase(wrapper.getParentItem().getDescriptor().getName())) {
                        this.name = node.getDescriptor().getName();
                        this.title = Perspective.MY_FILES.getName();
                    } else {
                        this.name = wrapper.getDescriptor().getName();
                        this.title = wrapper.getDescriptor().getName();
                    }
                } else {
                    this.name = wrapper.getDescriptor().getName();
                    this.title = wrapper.getParentItem().getDescriptor().getName() + " > " + wrapper.getDescriptor().getName();
                }
            } else if(node != null) {
                this.name = node.getDescriptor().getName();
                this.title = node.getDescriptor().getName();
            }
        } catch (ItemException e) {
            this.name = "";
            this.title = "";
        } catch (InterruptedException e) {
            this.name = "";
            this.title = "";
            // Restores the interrupt flag so callers can still see it.
            Thread.currentThread().interrupt();
        }

    }

    public boolean isFavorite() {
        return false;
    }

    public boolean isSameAs(ResourceItem other) {
        if(other == null) {
            return false;
        } else if(this.getClass().equals(other.getClass()) && this.getSortKey() == other.getSortKey() && this.getPerspective() == other.getPerspective()) {
            TreeNode linkedFile = this.getLinkedFile();
            TreeNode otherLinkedFile = other.getLinkedFile();
            return linkedFile != null && linkedFile.equals(otherLinkedFile);
        } else {
            return false;
        }
    }

    public void setObserver(ItemObserver observer) {
        // An observer may be set only when none is set, or cleared; replacing one trips the
        // assert.
        assert this.observer == null || observer == null;
        this.observer = observer;
    }

    protected void notifyChanged(boolean changed) {
        if(this.loadTimeMillis == 0) {
            // Elapsed nanoseconds are truncated to milliseconds: for example, 2,500,000 ns gives
            // 2. If the result is 0 (under 1 ms), the next call measures again.
            this.loadTimeMillis = (int)((System.nanoTime() - this.creationTime) / 1000000L);
        }

        ItemObserver observer = this.getObserver();
        if(observer != null) {
            observer.itemChanged(this);
        }

    }

    public ItemObserver getObserver() {
        return this.observer;
    }

    public abstract Source getSource();

    public final String getName() {
        return this.name == null?"":this.name;
    }

    public final String getTitle() {
        return this.title == null?"":this.title;
    }

    public abstract String getUrl() throws ItemException;

    public abstract Perspective getPerspective();

    public void dispose() {
    }

    public abstract PerspectiveInfo getChildren();

    public abstract ResourceItem getParent();

    public abstract boolean isLoaded();

    public void refresh() {
        assert this.getSource() != this; // because subclasses must override this to prevent recursion here

        this.getSource().refresh();
    }

    public boolean hasError() {
        return this.error != null;
    }

    public SortMode getSortMode(BooleanStore store) {
        // The stored ordinal indexes SortMode.values(); an ordinal out of range throws
        // ArrayIndexOutOfBoundsException.
        return SortMode.values()[store.getOrdinal()];
    }

    public boolean canOpen() {
        return true;
    }

    public boolean isReadOnly() {
        return false;
    }

    public Exception getError() {
        return this.error;
    }

    public abstract ResourceItem createChild(ItemFactory factory, String childName, byte type);

    public TreeNode getLinkedFile() {
        // A NodeContent source gives its LinkedFileItem, a TreeNode source gives itself, and any
        // other source gives null.
        return this.getSource() instanceof NodeContent ? LinkedFileItem.forContent((NodeContent)this.getSource()):(this.getSource() instanceof TreeNode?(TreeNode)this.getSource():null);
    }

    @Deprecated
    public NodeContent getFolder() {
        return this.getSource() instanceof NodeContent ?(NodeContent)this.getSource():null;
    }

    public Attributes getSortKey() {
        return this.getSource().getSortKey();
    }

    public Node[] listEntries(boolean refresh) throws ListException, ItemException {
        return this.getSource().listEntries(refresh);
    }

    public boolean isHiddenItem() {
        return false;
    }

    public void setError(Exception error) {
        this.error = error;
        // The observer is notified even when null is passed, which clears hasError.
        this.notifyChanged(true);
    }

    public Icon getThumbnail(Session2 session) throws ItemException {
        return null;
    }
}
