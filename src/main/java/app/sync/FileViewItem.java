/*
 * Concrete file view for a plain ViewContext: it reacts to item events while referenced, decides
 * whether a linked entry is accessible in the view's scope, and chooses the preview image and the
 * feature slots from that.
 */
package app.sync;

public class FileViewItem extends AbstractFileView<ViewContext> {

    public static boolean visible = false;

    public FileViewItem(ViewContext context, FileItem3 fileItem, ViewKey key) {
        super(context, fileItem, key);
    }

    @Override
    public void onEvent(FileItem3 sender, EventType event, Object data) {
        // Events arriving while unreferenced are dropped. Transfer events only update progress,
        // MESSAGE shows the data as text, and any other event refreshes the view and forwards to
        // the context.
        if (isReferenced()) {
            switch (event) {
                case TRANSFER_STATE:
                case TRANSFER_PROGRESS:
                    getActionHandler().updateProgress();
                    break;
                case MESSAGE:
                    getActionHandler().showMessage((String) data);
                    break;
                default:
                    // always refresh the item.
                    refreshAll();
                    ViewContext context = getViewContext();
                    if (context != null) {
                        context.onItemEvent(this, event);
                    }
                    break;
            }
        }
    }

    /**
     * setSelected is overwritten
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    public boolean isAccessible() {
        if ( getItem() instanceof LinkedFileItem ) {
            LinkedFileItem item = (LinkedFileItem) getItem();
            try {
                // Accessible requires status OK, a non-null node inside the view scope, and no
                // AccountNode unless account nodes are allowed. Any ItemException means not
                // accessible.
                if ( getStatus() != ViewStatus.OK ) {
                    return false;
                }
                FileNode n = item.getEntry().getNode();
                if ( !ImageFactory.allowsAccountNodes() && n instanceof AccountNode ) {
                    return false;
                }
                if ( n != null && n.isInScope( getViewContext().getScope() ) ) {
                    return true;
                }
            }
            catch ( ItemException e ) {
                return false;
            }
        }
        return false;
    }

    public boolean isNotIcon() {
        // Goes through getIcon, so the display-thread and referenced preconditions apply here too.
        return !getIcon().isIcon();
    }

    @Override
    protected Image2 createPreviewImage() throws ItemException {
        FileItem3 lfi = getItem();

        // Accessible entries get an entry image, a RoofDevice its product image, and everything
        // else a generic item image.
        if ( isAccessible() ) {
            return ImageFactory.createEntryImage( getFileItem() );
        }
        else if ( lfi instanceof RoofDevice ) {
            return ImageFactory.createProductImage(((RoofDevice) lfi).getProductId(), 72, ((RoofDevice) lfi).isDirectoryLike());
        }
        else {
            return ImageFactory.createItemImage(lfi, true, getViewContext().getController().getConfiguration());
        }
    }

    public String getFirstValue() {
        if (isLinkedItem()) {
            // Linked items whose content value is a MultiValue return its first value. All others
            // return null.
            ContentValue value = ((LinkedFileItem)getItem()).getContentValue();
            if (value instanceof MultiValue) {
                return ((MultiValue) value).getValues()[0];
            }
        }
        return null;
    }

    @Override
    protected ViewFeature[] createFeatures() {
        ViewFeature[] features = new ViewFeature[5];
        int i = 0;
        // Without tracking, InfoFeature takes slot 0 and slot 1 stays null. With tracking,
        // StateFeature is slot 0 and InfoFeature slot 1. Slot 4 is never filled.
        if ( getStateTracker().isTracking() ) {
            features[i] = new StateFeature( this, i++ );
        }
        features[i] = new InfoFeature(this, i++);
        // link and viewer features always take the fixed slots 2 and 3
        i = 2;
        features[2] = createLinkFeature(i++);
        features[i] = new ViewerFeature(getViewContext().getController().getViewerRegistry(), this, i++);
        return features;
    }

}
