/*
 * Presents one file item in a view: it wraps a FileItem3 and derives the item's name, status,
 * access flags and icon from it, and it opens the item on request. Instances start unreferenced.
 * addReference and removeReference count users, and when the count returns to zero the action
 * handler, icon handle and features are disposed. The icon, features, action handler and state
 * tracker are built lazily on first use, with subclasses supplying createFeatures and
 * createPreviewImage. refreshAll marks existing pieces for refresh without creating any. Opening
 * goes through openWith, which shows a block notice, launches a system application, starts a
 * ViewTask or hands the node to the navigator through dispatchItem, depending on the item and node
 * types.
 */
package app.sync;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractFileView<V extends ViewContext> extends ViewItem<V> implements FileItemListener {

    // ---------------------------------------------------------------------------------------------------------
    // members
    // ---------------------------------------------------------------------------------------------------------
    private StateTracker stateTracker;

    /**
     * Number of current users of this view. Zero means disposed (see isDisposed), and a new view
     * stays at zero until addReference is called.
     */
    private final AtomicInteger refCount = new AtomicInteger();

    /**
     * Set whenever the cached icon is stale. refreshIcon clears it before rebuilding, so setting
     * it again during a rebuild causes another pass.
     */
    private volatile boolean needsRefresh = true; // flag for icon update

    /**
     * Built lazily by getFeatures from createFeatures and reset to null when the last reference is
     * removed. Single entries may be null.
     */
    private ViewFeature[] features;

    /**
     * Last ViewTask started by openWith. A new one starts only when this is null or finished, so
     * opening again while one runs does nothing.
     */
    private ViewTask viewTask;

    private ImageHandle imageHandle;

    /**
     * getActionHandler and refreshAll read this once into a local, so the null check and the use
     * see the same value.
     */
    private volatile ActionHandler actionHandler;

    /**
     * ViewKey given at construction and compared by isSameContext. It is separate from the view
     * context returned by getViewContext.
     */
    private final ViewKey context;

    private boolean selected = false;

    /**
     * Starts as UNKNOWN. While it is UNKNOWN, getStatus asks the view context to update it.
     */
    public ViewStatus status;

    public AbstractFileView(V context, FileItem3 fileItem, ViewKey key) {
        super(context, fileItem);
        this.context = key;
        status = ViewStatus.UNKNOWN;
        // Registering as a listener routes the item's events to onEvent, which subclasses
        // implement.
        fileItem.addListener(this);

    }

    public AbstractFileView(V context, FileEntry entry, ViewKey key) {
        // Wraps the entry in a LinkedFileItem, so every linked-item branch in this class applies
        // to the view.
        this(context, LinkedFileItem.forEntry(entry), key);
    }

    public StateTracker getStateTracker() {
        // Created on first use with the key from getDataSource, which is null for items that are
        // not LinkedFileItem.
        if ( stateTracker == null ) {
            ChildKey key = getDataSource();
            stateTracker = new StateTracker( getApplication().getStateManager().getStore(), key );
        }
        return stateTracker;
    }

    /**
     * Returns the entry id for a linked item and null for any other item type.
     */
    protected ChildKey getDataSource() {
        FileItem3 item = getItem();
        if ( item instanceof LinkedFileItem ) {
            return ((LinkedFileItem) item).getEntry().getId();
        }
        return null;
    }

    /**
     * Return selection state of this view item.
     */
    public boolean isSelected() {
        return selected;
    }

    public boolean isReadable() {
        FileItem3 item = getItem();
        if ( item instanceof LinkedFileItem ) {
            // Returns false only when a linked item reports unreadable and its entry is not a
            // ReadableEntry. Non-linked items are always readable.
            if ( !((LinkedFileItem) item).isReadable() && !(((LinkedFileItem) getItem()).getEntry() instanceof ReadableEntry) ) {
                return false;
            }
            return true;
        }
        return true;
    }

    // ---------------------------------------------------------------------------------------------------------
    // selection
    // ---------------------------------------------------------------------------------------------------------
    public void setSelected(boolean selected) {
        if ( selected ) {
            // Selecting first lets the state tracker consume pending notifications, with a null
            // notification and no forcing. Deselecting consumes nothing.
            consumeNotification( null, false, false );
        }
        this.selected = selected;
    }

    // ---------------------------------------------------------------------------------------------------------
    // reference management
    // ---------------------------------------------------------------------------------------------------------
    public boolean isReferenced() {
        return refCount.get() > 0;
    }

    public void addReference() {
        refCount.incrementAndGet();
    }

    // ---------------------------------------------------------------------------------------------------------
    // utility methods
    // ---------------------------------------------------------------------------------------------------------
    public ImageHandle getIcon() {
        // Must run on the display thread and only on a referenced view, because removeReference
        // disposes the handle on that thread.
        assert ( AppHost.getDisplay().getThread() == Thread.currentThread() ) : "wrong thread";
        assert ( isReferenced() ) : "not referenced";
        refreshIcon();
        assert ( imageHandle != null ) : "cache is null";
        return imageHandle;
    }

    private void refreshIcon() {
        // Loops until no refresh was requested during image creation. A failed createPreviewImage
        // leaves imageHandle as it was.
        while ( needsRefresh ) {
            needsRefresh = false;
            try {
                Image2 image = createPreviewImage();
                imageHandle = ImageHandle.update( imageHandle, image );
            }
            catch ( ItemException ignored ) {
            }
        }
    }

    protected abstract ViewFeature[] createFeatures();

    public ViewFeature[] getFeatures() {
        // Built once. Later calls return the same array until removeReference clears it.
        if ( features == null ) {
            features = createFeatures();
        }
        return features;
    }

    protected ViewFeature createLinkFeature(int index) {
        // Non-links get null, so the feature array can hold a null slot here.
        if ( isLink() ) {
            return new LinkFeature( this, index );
        }
        return null;
    }

    @SuppressWarnings( "unchecked" )
    public void fireEvent(EventType type) {
        // This local shadows the ViewKey field. Events go to the view context and are dropped when
        // there is none.
        ViewContext context = getViewContext();

        if ( context != null ) {
            context.onItemEvent( this, type );
        }
    }

    public ActionHandler getActionHandler() {
        ActionHandler l = actionHandler;
        // Creates the handler on first use and keeps it in the volatile field until
        // removeReference disposes it.
        if ( l == null ) {
            l = new ActionHandler( this );
            actionHandler = l;
        }
        return l;
    }

    public FileType getFileType() {
        // Non-linked items get FileType.NONE, while null means a linked item whose type could not
        // be resolved.
        if ( !(getItem() instanceof LinkedFileItem) ) {
            return FileType.NONE;
        }

        FileNode node = ((LinkedFileItem) getItem()).getFileNode();
        try {
            // A locked node, a missing task listener, no relation found or an ItemException all
            // give null.
            if ( node.isLocked() ) {
                return null;
            }
            if ( getViewContext().getController().getConfiguration().getTaskListener() == null ) {
                return null;
            }

            TaskListener files = getViewContext().getController().getConfiguration().getTaskListener();

            // The source relation wins. The target relation is looked up only when no source
            // relation exists.
            DetailsCellKey relation = SyncOperations.findSourceRelation( node );
            if ( relation != null ) {
                return files.getFileType( (NodeRef) relation.nodeRef, (SyncBackup) relation.backup );
            }

            relation = SyncOperations.findTargetRelation( node );
            if ( relation == null ) {
                return null;
            }

            return files.getFileType( (NodeRef) relation.nodeRef, (SyncBackup) relation.backup );
        }
        catch ( ItemException e ) {
            return null;
        }
    }

    public void refreshAll() {
        // Only marks the icon stale, so the next getIcon rebuilds it. Features and the handler are
        // refreshed only if they already exist and are never created here.
        needsRefresh = true;
        // refresh features
        if ( features != null ) {
            for ( int i = 0; i < features.length; i++ ) {
                if ( features[i] != null ) {
                    features[i].refresh();
                }
            }
        }

        // refresh actions
        ActionHandler action = actionHandler;
        if ( action != null ) {
            action.refresh();
        }
    }



    protected abstract Image2 createPreviewImage() throws ItemException;

    public String getExecutablePath() throws PathException, ItemException, InterruptedException {
        // The item's location is converted to an OS executable path through the application
        // settings.
        NodeRef path = getItem().getLocation();
        return AppHost.getSettings().convertToOSExecutablePath( path );
    }

    public OpenTarget getOpenContext() {
        FileItem3 item = getItem();
        // Only FileItem2 items yield a target, scoped to the view context's scope. Other items
        // give null.
        if ( item instanceof FileItem2 ) {
            return ((FileItem2) item).createOpenTarget( getViewContext().getScope() );
        }
        return null;
    }

    public void openSilently(boolean userCausedTask) {
        try {
            // Always opens as user-caused. The parameter only decides whether an ItemException
            // first triggers tryRecover, and a successful recovery suppresses the error dialog.
            open( null, true );
        }
        catch ( FeedbackException e ) {
            getViewContext().getController().showError( e );
        }
        catch ( ItemException i ) {
            if ( userCausedTask && getItem() instanceof LinkedFileItem && ((LinkedFileItem) getItem()).tryRecover( false ) ) {
                return;
            }
            getViewContext().getController().showError( new FeedbackException( i ) );
        }
    }

    public void open(OpenOptions options, boolean userCaused) throws FeedbackException, ItemException {
        openWith( getOpenContext(), options, userCaused );
    }
    
    private static String getBlockedMessage(byte type, String file) {
        // Maps block types 1 to 4 and 64 to their message keys, with the file name inserted. Any
        // other type throws a RuntimeException.
        switch( type ) {
            case 1:
                return Messages3.getString( "ViewFile.blocked.1", file );
            case 2:
                return Messages3.getString( "ViewFile.blocked.2", file );
            case 3:
                return Messages3.getString( "ViewFile.blocked.3", file );
            case 4:
                return Messages3.getString( "ViewFile.blocked.4", file );
            case 64:
                return Messages3.getString( "ViewFile.blocked.64", file );
            default:
                throw new RuntimeException( "invalid access block type " + type );
        }
    }

    public void openWith(OpenTarget context, OpenOptions options, boolean userCaused) throws FeedbackException {
        // Picks one path per item type. A blocked linked entry shows an information dialog. Linked
        // NodeContent tries the system app and then dispatchItem. A linked MediaFile that is also
        // a FileItem2 starts a ViewTask. TreeNode items go to dispatchItem, and other FileItem2
        // items start a ViewTask.
        FileItem3 i = getItem();

        try {
            if ( i instanceof LinkedFileItem ) {
                LinkedFileItem item = (LinkedFileItem) i;
                FileNode node = item.getFileNode();
                FileEntry entry = item.getEntry();

                // BLOCK CHECK
                if ( entry.isBlocked() && entry.getShareInfo().getRights().contains( (byte) 18 ) && !Session2.ignoreBlocking) {
                    BlockInfo bi = node.getBlockInfo();

                    String topTitle = Messages3.getString("ViewFile.blocked.title");
                    String message = null;
                    // Group owners get one fixed message. Otherwise the text depends on the block
                    // type from the node's BlockInfo.
                    if ( node.getOwner().isGroup() ) {
                        message = Messages3.getString( "ViewFile.blocked.group" );
                    }
                    else {
                        message = getBlockedMessage( bi.getType(), node.getNameString() );
                    }

                    // When the node can be unblocked, one extra line is appended. A locked block
                    // gets addon1 or addon3, depending on isOwnNode, and an unlocked block gets
                    // addon2.
                    if ( node.canUnblock() ) {
                        if( bi.isLocked() ) {
                            if ( node.isOwnNode() ) {
                                message += ( "\n" + Messages3.getString( "ViewFile.blocked.addon1" ) );
                            } else {
                                message += ( "\n" + Messages3.getString( "ViewFile.blocked.addon3" ) );
                            }
                        }
                        else {
                            message += ( "\n" + Messages3.getString("ViewFile.blocked.addon2") );
                        }
                    }
                    AppHost.getMainWindow().showInformation( getControl(), topTitle, message );
                }

                else {
                    if ( node instanceof NodeContent ) {
                        // A user-caused open first tries the system application. dispatchItem runs
                        // when the open is not user-caused or the system open returns false.
                        if( !userCaused || !openWithSystemApp( (NodeContent) node ) ) {
                            dispatchItem();
                        }
                    }
                    else if ( node instanceof MediaFile && item instanceof FileItem2 && ( viewTask == null || viewTask.isFinished() ) ) {
                        FileItem2 fi = (FileItem2)item;
                        // A null target falls back to the item's default target.
                        context = context == null ? fi.createDefaultTarget() : context;
                        viewTask = new ViewTask(getApplication().getSession(), fi, context, getActionHandler(), options);
                        viewTask.open();
                    }
                }

            }
            else if ( i instanceof TreeNode ) {
                dispatchItem();
            }
            else if (i instanceof FileItem2 && (viewTask == null || viewTask.isFinished()) ) {
                FileItem2 fi = (FileItem2) i;
                context = context == null ? fi.createDefaultTarget() : context;
                viewTask = new ViewTask(getApplication().getSession(), fi, context, getActionHandler(), options);
                viewTask.open();
            }
        }

        catch ( SyncAbortException e ) {
            // Only a SyncAbortException escapes, wrapped as a FeedbackException with the item
            // name. A FeedbackException raised inside is shown through the controller instead.
            throw new FeedbackException( Messages3.getString( "ViewFile.couldNotOpen", getName() ), e );
        }

        catch ( InterruptedException e ) {
            // Restores the interrupt flag so that code further up can still see the interruption.
            Thread.currentThread().interrupt();
        }
        catch ( FeedbackException e ) {
            getViewContext().getController().showError( e );
        }
    }

    private boolean openWithSystemApp(NodeContent node) throws ItemException, InterruptedException {
        try {
            // Returning false here, or on an IOException or PathException, makes openWith fall
            // back to dispatchItem.
            if(!ImageFactory.isNativelyOpenable(node)) {
                return false;
            }
            String osPath = AppHost.getSettings().convertToOSExecutablePath( getItem().getLocation() );
            // Items with the extension app run as "open -a path". All others run as "open path".
            if(getItem().getFile().getExtension().equals( "app" )) {
                String[] cmd = {"open", "-a", osPath};
                Runtime.getRuntime().exec( cmd );
            }
            else {
                String[] cmd = {"open", osPath};
                Runtime.getRuntime().exec( cmd );
            }
            return true;
        }
        catch ( IOException e ) {
            return false;
        }
        catch ( PathException e ) {
            return false;
        } 
    }

    private void dispatchItem() {
        // Precondition: the item is a TreeNode, otherwise this cast throws a ClassCastException.
        TreeNode node = (TreeNode) getItem();
        // A RoofDevice whose welcome is not done gets a registration question showing its product
        // image instead of navigation. registerDevice runs only on a yes answer.
        if ( node instanceof RoofDevice && !((RoofDevice) node).isWelcomeDone() ) {
            RoofDevice device = (RoofDevice) node;
            Image2 icon = ImageFactory.createProductImage( device.getProductId(), 72, device.isDirectoryLike() );
            if ( AppHost.getMainWindow().askQuestion( getControl().getShell(),
                    Messages3.getString( "FoldersPane.registerdevice.title" ),
                    Messages3.getString( "FoldersPane.registerdevice.message", device.getLabel() ),
                    Messages3.getString( "FoldersPane.registerdevice.yes" ),
                    Messages3.getString( "FoldersPane.registerdevice.later" ),
                    icon ) ) {
                AppHost.getMainWindow().registerDevice( getControl().getShell(), device );
            }
        }
        else {
            if ( getViewContext() instanceof ResourceContext ) {
                ResourceItem res = ((ResourceContext) getViewContext()).getResource();
                Perspective perspective = res.getPerspective();
                // Perspective resources navigate to a location built from the node's wrapped
                // content. This casts the node to SyncItemWrapper.
                if( res instanceof PerspectiveResource ) {
                    NodeContent item = ((SyncItemWrapper) node).getContent();
                    getViewContext().getController().getNavigator().navigateTo(((PerspectiveResource) res).createLocation( item, perspective ));
                }
                else {
                    try {
                        // Protected entries open without a perspective. An ItemException from
                        // getFileItem, as for non-linked items, keeps the perspective.
                        if (getFileItem() instanceof ProtectedEntry) {
                            perspective = null;
                        }
                    }
                    catch (ItemException e) {
                        // ignore
                    }
                    getViewContext().getController().getNavigator().openNode( node, null, perspective );
                }
            }
            else {
                // Views outside a ResourceContext only show the node, with no perspective.
                getViewContext().getController().getNavigator().showNode( node, null );
            }
        }
        // Runs after every branch, including a declined registration, so the node is marked
        // visited in each case.
        getStateTracker().markVisited( node );
    }

    public boolean isLink() {
        FileItem3 i = getItem();
        if ( i instanceof LinkedFileItem ) {
            LinkedFileItem item = (LinkedFileItem) i;
            // Only linked items whose entry is a LinkEntry count as links.
            if ( item.getEntry() instanceof LinkEntry ) {
                return true;
            }
        }
        return false;
    }

    public boolean isWritable() {
        try {
            if ( isLinkedItem() ) {
                // A linked item must have a writable entry and must not sit in a view that is both
                // read-only and shared. An ItemException reports not writable.
                return getFileItem().isWritable() && ( !getViewContext().isReadOnlyView() || !getViewContext().isSharedView() );
            }
            return getItem().isWritable();
        }
        catch ( ItemException e ) {
            return false;
        }
    }

    public boolean isAvailable() {
        try {
            return getItem().isAvailable();
        } catch (ItemException e) {
            return false;
        }
    }

    /**
     * Resolves the effective share access of this file item in regard
     * to the lookup context.
     */
    public ShareAccess resolveAccess(ShareAccess localAccess) throws ItemException {
        FileItem3 item = getItem();
        if ( item instanceof LinkedFileItem ) {
            return ((LinkedFileItem) item ).getEntry().resolveAccess( localAccess );
        }
        // Non-linked items resolve to DIRECT without looking at localAccess.
        return ShareAccess.DIRECT;
    }

    @Deprecated
    public FileEntry getFileItem() throws ItemException {
        if ( getItem() instanceof LinkedFileItem ) {
            return ((LinkedFileItem) getItem()).getEntry();
        }
        // Throws for any non-linked item. Several callers catch this and fall back to a default
        // value.
        throw new ItemException();
    }

    @Override
    public Access getAccess() {
        // A null item gives Access.NONE.
        return getItem() == null ? Access.NONE : getItem().getAccess();
    }

    public boolean isAllowed() {
        return getItem().isAllowed() && !isBlockedFromAccess();
    }

    public boolean isLocked() throws ItemException {
        if ( isLinkedItem() ) {
            return getFileItem().isLocked();
        }
        return false;
    }

    public boolean isLinkable() throws ItemException {
        return getFileItem().getShareInfo().isLinkable();
    }

    public boolean isRemote() {
        // Remote means linked, as reported by isLinkedItem.
        return isLinkedItem();
    }

    public boolean isBrowsable() {
        try {
            return getItem().isBrowsable() && !isBlockedFromAccess();
        }
        catch ( ItemException e ) {
            return false;
        }
    }

    public boolean isHidden() {
        try {
            return getSource().isHidden();
        }
        catch ( ItemException e ) {
            return false;
        }
    }

    public void writeTo(Downloadable out, long size) throws IOException, NotAvailableException {
        try {
            // An IOException shows a message and is rethrown. An ItemException is rethrown as an
            // IOException and nothing is written.
            getSource().writeTo( out, size );
        }
        catch ( IOException e ) {
            getActionHandler().showMessage( Messages3.getString( "Error.ViewFile.16" ) );
            throw e;
        }
        catch ( ItemException ignored ) {
            throw new IOException( ignored );
        }
    }

    public void reset() {
        try {
            // A failing reset is ignored and leaves nothing to report.
            getSource().reset();
        }
        catch ( ItemException ignored ) {
        }
    }

    public void invalidateIcon() {
        // Clears the image inside an existing handle and flags a rebuild. Does nothing when no
        // handle exists.
        if ( imageHandle != null ) {
            imageHandle = ImageHandle.update( imageHandle, (Image2) null );
            needsRefresh = true;
        }
    }

    public void removeReference() {
        assert ( AppHost.getDisplay().getThread() == Thread.currentThread() );
        // The count must never go below zero. Cleanup runs only when it reaches exactly zero:
        // after two addReference calls, only the second removeReference disposes anything.
        int counter = refCount.decrementAndGet();
        assert ( counter >= 0 );

        if ( counter != 0 ) {
            return;
        }

        // dispose members
        if ( actionHandler != null ) {
            actionHandler.dispose();
            actionHandler = null;
        }

        // Set so that after a new addReference the next getIcon rebuilds the icon from scratch.
        needsRefresh = true;
        if ( imageHandle != null ) {
            imageHandle.dispose();
            imageHandle = null;
        }
        // Features are disposed and dropped, so getFeatures creates a fresh set through
        // createFeatures.
        if ( features != null ) {
            ViewFeature[] array = features;
            for ( int i = 0, s = array.length; i < s; i++ ) {
                ViewFeature feature = array[i];
                if ( feature != null ) {
                    feature.dispose();
                }
            }
            features = null;
        }

    }

    // ---------------------------------------------------------------------------------------------------------
    // identity management
    // ---------------------------------------------------------------------------------------------------------
    public boolean isDisposed() {
        // Disposed only means unreferenced, so a newly constructed view counts as disposed.
        return !isReferenced();
    }

    public boolean hasSameIdentity(AbstractFileView<?> item) {
        // Identity is the underlying item's key, taken through getKey.
        return getKey().equals( item.getKey() );
    }

    public ViewKey getContext() {
        return context;
    }

    public boolean isSameContext(AbstractFileView<?> view) {
        // Requires the same item key and equal, non-null ViewKeys. A null ViewKey on this view
        // never matches.
        if ( hasSameIdentity( view ) && context != null && context.equals( view.context ) ) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return getName();
    }

    public String getLabel() {
        return getName();
    }

    public String getDisplayNameOrType() throws ItemException {
        // Status OK gives the item's display name, decrypted when the view preferences enable it.
        // NOTOK gives the entry name. Any other status throws an ItemException.
        switch ( getStatus() ) {
            case OK:
                boolean decrypt = getApplication().getSession().getPreferences().getViewPreferences().isDecryptEnabled();
                FileItem3 item = getItem();
                if(item instanceof RoofDevice && ((RoofDevice)item).isStartingUp()) {
                    // A RoofDevice that is still starting up gets RoofDevice.waitSuffix appended.
                    return item.getDisplayName(decrypt) + RoofDevice.waitSuffix;
                }
                return getItem().getDisplayName( decrypt );

            case NOTOK:
                return getFileItem().getEntryName();

            default:
                throw new ItemException();
        }
    }

    public String getName() {
        try {
            // Fallback chain: the display name, then the entry name, then the literal "..." when
            // both throw.
            return getDisplayNameOrType();
        }
        catch ( ItemException e1 ) {
            try {
                return getFileItem().getEntryName();
            }
            catch ( ItemException e2 ) {
                return "...";
            }
        }
    }

    public boolean isNewItem() {
        return getItem().isNewItem();
    }

    public boolean isDirectoryLike() {
        try {
            return getItem().isDirectoryLike();
        }
        catch ( ItemException e ) {
        }
        // An item that throws counts as directory-like.
        return true;
    }

    public boolean hasNotifications() {
        return getStateTracker().hasNotifications();
    }

    private final boolean isBlockedFromAccess() {
        // With Session2.ignoreBlocking set, nothing counts as blocked. Otherwise a blocked entry
        // blocks access only when the source cannot unblock it, and an ItemException counts as not
        // blocked.
        if(Session2.ignoreBlocking) {
            return false;
        }
        try {
            if(getFileItem().isBlocked() && !getSource().canUnblock()) {
                return true;
            }
            return false;
        }
        catch ( ItemException e ) {
            return false;
        }
    }

    public void requestUpdate() {
        getViewContext().updateStatus( this );
    }

    public ViewStatus getStatus() {
        // Only an UNKNOWN status triggers an update through the view context. Whatever the field
        // holds afterwards is returned, even if it is still UNKNOWN.
        if ( status == ViewStatus.UNKNOWN ) {
            getViewContext().updateStatus( this );
        }
        return status;
    }

    public void refreshWithFlag(boolean selected) {
        // Unlike setSelected, this forces the tracker to consume and passes the caller's selection
        // flag.
        consumeNotification( null, selected, true );
    }

    public void consumeNotification(Notification n, boolean selected, boolean forced) {
        try {
            // A NOTIFICATION event fires on the source only when the tracker reports that it
            // consumed something. Failures are logged, not thrown.
            if ( getStateTracker().consume( n, selected, forced ) ) {
                getSource().fireEvent( EventType.NOTIFICATION, null );
            }
        }
        catch ( ItemException eItem ) {
            log.error( "Unable to consume notification '" + n + "' on '" + getName() + "'", eItem );
        }
    }

    public TypedElement getKey() {
        return getItem().getKey();
    }

    public boolean isPlainFile() {
        // This is the same condition that makes dispatchItem ask for device registration instead
        // of navigating.
        return getItem() instanceof RoofDevice && !((RoofDevice) getItem()).isWelcomeDone();
    }
}
