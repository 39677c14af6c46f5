package app.sync;

import org.eclipse.swt.widgets.Shell;

/**
 * The folder sync of an action that has no browser selection of its own (a sync overview's
 * context action, the add-synchronization dialog): its dialog opens over the given shell.
 */
class FolderTaskCallback extends FolderSyncAction {
	private final Shell shell;

	FolderTaskCallback(ContextAction owner) {
		this(owner.getContext().getShell());
	}

	FolderTaskCallback(Shell shell) {
		this.shell = shell;
	}

	@Override
	public Shell getShell() {
		return shell;
	}
}
