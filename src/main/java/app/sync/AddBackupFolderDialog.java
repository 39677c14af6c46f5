/*
 * Folder dialog for the add-backup action that takes its parent shell from the owning action's
 * sync host on each call.
 */
package app.sync;

import org.eclipse.swt.widgets.Shell;

class AddBackupFolderDialog extends FolderDialog {
    final AddBackupFolderAction owner;

    AddBackupFolderDialog(AddBackupFolderAction owner, boolean suppressAssistantPage) {
        super(suppressAssistantPage);
        this.owner = owner;
    }

    @Override
    public Shell getParentShell() {
        return owner.getSyncHost().getShell();
    }

}
