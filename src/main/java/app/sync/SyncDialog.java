package app.sync;

import com.lanladex.presentation.dialog.folder.FolderSelectionDialog$1;

import org.eclipse.swt.widgets.Shell;

/**
 * The "add synchronization" dialog: unless its assistant page is suppressed, it first tells what a
 * synchronization does and may be declined there; then the "synchronize folder" dialog asks for
 * the local folder and the mode, and the sync is set up as FolderSyncAction sets it up. The
 * account folder is the one init gives, or else the one the user picks in the folder chooser (a
 * folder that holds files may be picked); a picked folder that is not an account folder is told
 * to the host as no folder. Subclasses name the shell it opens over.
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
	 * @param folder the account folder to sync, or null to have the user pick it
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
				FolderSelectionFacade picker = new FolderSelectionFacade(host, null);
				picker.setAllowNonEmpty(true);
				FolderSelectionDialog$1 dialog = new FolderSelectionDialog$1(shell, picker);
				dialog.open();
				dialog.waitForClose();
				if (!dialog.isOk()) {
					return;
				}
				TreeNode chosen = FolderSelectionDialog$1.getController(dialog).getModel().getCurrentFolder();
				if (!(chosen instanceof SyncItemWrapper) || !(((SyncItemWrapper) chosen).getContent() instanceof AccountNode)) {
					host.report(new FeedbackException(Messages3.getString("FolderSelectionFacade.noFolder"), false)); //$NON-NLS-1$
					return;
				}
				remote = (AccountNode) ((SyncItemWrapper) chosen).getContent();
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
