package app.sync;

import org.eclipse.swt.widgets.Shell;

/**
 * The "add synchronization" dialog: unless its assistant page is suppressed, it first tells what a
 * synchronization does and may be declined there; then the "synchronize folder" dialog asks for
 * the local folder and the mode, and the sync is set up as FolderSyncAction sets it up. The
 * account folder is the one init gives, or else the logged-in user's own account when that is an
 * account folder; without one the host is told that no folder is chosen. Subclasses name the
 * shell it opens over.
 */
public abstract class SyncDialog {

	private final boolean suppressAssistantPage;

	private ActionHost host;

	private AccountNode folder;

	protected SyncDialog(boolean suppressAssistantPage) {
		this.suppressAssistantPage = suppressAssistantPage;
	}

	public abstract Shell getParentShell();

	/**
	 * @param folder the account folder to sync, or null for the user's own account
	 */
	public void init(ActionHost host, AccountNode folder) {
		this.host = host;
		this.folder = folder;
	}

	/** Runs the dialog; errors are shown on the host. */
	public void execute() {
		Shell shell = getParentShell();
		if (!suppressAssistantPage && !AppHost.getMainWindow().confirm(shell,
				Messages3.getString("FileAddSynchronizationAction.name"), //$NON-NLS-1$
				Messages3.getString("FileAddSynchronizationAction.assistant"))) { //$NON-NLS-1$
			return;
		}
		try {
			AccountNode remote = folder;
			if (remote == null) {
				ElementHandler user = host.getSession().getUser();
				if (!(user instanceof AccountNode)) {
					host.report(new FeedbackException(Messages3.getString("FolderSelectionFacade.noFolder"), false)); //$NON-NLS-1$
					return;
				}
				remote = (AccountNode) user;
			}
			FolderSyncAction task = new FolderTaskCallback(shell);
			task.createAction(host, null);
			task.syncFolder(remote);
		} catch (SyncAbortException ex) {
			host.report(new FeedbackException(ex));
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		} catch (CancelException ex) {
			host.report(new FeedbackException(ex, false));
		}
	}
}
