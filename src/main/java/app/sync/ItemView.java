/*
 * Builds a file view that handles item events only while it is referenced. Transfer events reload
 * through the action handler, message events show their text, and any other event refreshes the
 * view and is forwarded to the context when one is set. The preview image is an icon or thumbnail
 * for linked items, an image of the source for device items, and otherwise an image built with the
 * layout settings.
 */
package app.sync;

public class ItemView extends AbstractFileView<ViewContext> {
  public ItemView(ViewContext container, FileItem3 item, ViewKey key) {
    super(container, item, key);
  }

  @Override
  public void handleEvent(FileItem3 item, EventType type, Object newValue) {
    if (isReferenced()) {
      switch (type) {
        case TRANSFER_PROGRESS :
        case TRANSFER_STATE : 
          getActionHandler().reload();
          break;
        case MESSAGE :
          // For MESSAGE events newValue must be a String, or this cast fails.
          getActionHandler().showMessage((String)newValue);
          break;
        default :
          ViewContext context = getContext();
          if (context != null) {
            refreshAll();
            context.dispatchEvent(this, type);
          }
        
      }
    }
  }

  @Override
  protected Image2 createPreviewImage() throws ItemException {
    FileItem3 item = getItem();
    if (item instanceof LinkedFileItem) {
      FileNode node = getNode();
      if (node instanceof AccountNode) {
        return ImageFactory.createIcon(node, false);
      } else {
        return ImageFactory.createThumbnail(node, false);
      }
    }
    
    if (item instanceof DeviceItem) {
      DeviceItem device = (DeviceItem)item;
      switch (device.getDeviceType()) {
      default :
      }
      return ImageFactory.createImage(device.getSource(), 16, device.isDirectoryLike());
    }
    return ImageFactory.createImage(item, false, getContext().getLayout().getSettings());
  }

  @Override
  protected ViewFeature[] createActions() {
    return new ViewFeature[] {};
  }

}
