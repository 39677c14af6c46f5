/*
 * Lets the user pick an account thumbnail in a dialog and writes that choice when save is called.
 * chooseThumbnail updates the preview at once and records either a pending selection or a switch
 * to the default icon. save then writes a fixed byte array, the raw image bytes with name and
 * type, or an uploaded custom image, and hands any failure to the context as a save error. These
 * methods only store and read the modified flag; they never set it.
 */
package app.sync;

import java.io.IOException;

public class ThumbnailEditor {
  private ProfileFacade context;
  private ThumbnailSelection pendingThumbnail;
  private boolean modified = false;
  private boolean useDefaultThumbnail = false;
  
  public ThumbnailEditor(ProfileFacade context) {
    this.context = context;
  }

  public void save() {
    if(useDefaultThumbnail) {
        try {
            Fragment node = context.getAccount();
            node.writeThumbnail(null, new byte[]{'6','5','3'});
        } catch (ItemException e) {
            context.setSaveError(new FeedbackException(e));
        }
   
    } else { 
      // With no pending selection and no default chosen, save writes nothing.
      if (pendingThumbnail != null) {
        try {
          FileImage2 customImage = pendingThumbnail.getCustomImage();          
          
          if (customImage == null) {
              context.getAccount().writeThumbnailData(pendingThumbnail.getImageBytes(), pendingThumbnail.getImageName(), pendingThumbnail.getImageType());
          } else {
              context.getAccount().uploadImage(customImage);
          }
        } catch (ItemException e) {
          context.setSaveError(new FeedbackException(e));
        } catch (IOException e) {
          context.setSaveError(new FeedbackException(Messages3.getString("Error.ThumbnailEditor.3"), e)); //$NON-NLS-1$
        }
      }
    }
  }

  public void chooseThumbnail() {
    try {
      FileNode node = context.getAccount();
      ChooseThumbnailDialog dialog = new ChooseThumbnailDialog(context.getContext(), node.getPreviewData());
      AppHost.getMainWindow().openDialog(context.getControl().getShell(), dialog);
      dialog.getListener().open();
      if (dialog.isConfirmed()) {
        ThumbnailSelection selection = dialog.getSelection();
        // A confirmed dialog with no selection means the default icon was chosen.
        if (selection == null) {
          applyDefaultThumbnail();
        } else {
          // Picking a selection clears an earlier default choice, so save uses whichever choice
          // was made last.
          pendingThumbnail = selection;  
          context.setThumbnail(pendingThumbnail.toImage());
          useDefaultThumbnail = false;
        }
      }
    } catch (DialogException e) {
      AppHost.getMainWindow().showError(e);
    } catch (ItemException e) {
      AppHost.getMainWindow().showError(e);
    }
  }
  
  private void applyDefaultThumbnail() {
    Fragment fragment = context.getAccount();
    context.setThumbnail(ImageFactory.createIcon(fragment, true));
    useDefaultThumbnail = true;
  }
  
  public void setModified(boolean modified) {
    this.modified = modified;
  }
  
  public boolean isModified() {
    return modified;
  }  
}
