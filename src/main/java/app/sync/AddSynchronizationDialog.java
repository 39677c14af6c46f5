/*
 * Synchronization dialog for the add-synchronization action; its parent shell comes from the
 * owning action's menu context on each call.
 */
package app.sync;

import org.eclipse.swt.widgets.Shell;

class AddSynchronizationDialog extends SyncDialog {
    final AddSynchronizationAction owner;

    AddSynchronizationDialog(AddSynchronizationAction owner, boolean suppressAssistantPage) {
        super(suppressAssistantPage);
        this.owner = owner;
    }

    @Override
    public Shell getParentShell() {
        return owner.getContext().getShell();
    }

}
