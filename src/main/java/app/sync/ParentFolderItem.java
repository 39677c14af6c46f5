/*
 * New-folder item whose label is the folder dialog model's display name, with a localized text as
 * fallback when reading that name throws ItemException.
 */
package app.sync;

import com.lanladex.presentation.dialog.folder.FolderSelectionDialog$1;

class ParentFolderItem extends NewFolderItem {

    final CreateFolderListener outer;

    ParentFolderItem(CreateFolderListener outer, TreeNode parentFolder) throws ItemException {
        super(parentFolder);
        this.outer = outer;
    }

    @Override
    public String getLabel() {
        try {
            return FolderSelectionDialog$1.getController(outer.dialog).getModel().getDisplayName();
        } catch (ItemException exception) {
            return Messages3.getString("MParent.9");
        }
    }
}
