package app.sync;

import org.eclipse.swt.widgets.Shell;

/**
 * The window that sync and backup actions work in, with its selection.
 */
public interface SyncActionHost {
	/** The selected backup, or null. */
	SyncBackup getSelectedBackup();

	/** The account selected together with the backup, or null. */
	AccountNode getSelectedAccount();

	ActionHost getHost();

	Shell getShell();
}
