package app.sync;

import org.eclipse.swt.widgets.Shell;

/**
 * The folder sync of a sync overview's context action: its dialog opens over the shell of the
 * action's menu context.
 */
class FolderTaskCallback extends FolderSyncAction {
	final ContextAction owner;

	FolderTaskCallback(ContextAction owner) {
		this.owner = owner;
	}

	@Override
	public Shell getShell() {
		return owner.getContext().getShell();
	}
}
