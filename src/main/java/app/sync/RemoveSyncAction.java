/*
 * A context-menu action that, after the user confirms, removes the selected sync. A root backup is
 * committed through its committer and reported to the task listener; a non-root one is committed
 * through the operations for the account of the selected folder. isAvailable decides whether the
 * action is offered.
 */
package app.sync;

public class RemoveSyncAction extends ContextAction {

	public RemoveSyncAction(final MenuContext menuContext) {
		super(menuContext);
	}

	@Override
	public String getText() {
		return Messages3.getString("SyncOverviewPane.remove");
	}

	@Override
	public void execute() {
		try {
			final SyncBackup backup = getMenuContext().getSelectedBackup();
			final TreeNode node = getMenuContext().getSelectedItem();

			/* Remove the selected sync. */
			if (backup != null) {
				// Whether the backup is root picks both the name shown in the prompt and the
				// removal path.
				final boolean root = ((ElementHandler) backup).isRoot();
				final String name;
				if (root) {
					name = backup.getBackupName();
				} else {
					final Container owner = ((ElementHandler) backup).getOwner();
					name = Messages3.getString("SyncInfoTreeElement.user", owner.getDisplayName());
				}

				final boolean confirmed = AppHost.getMainWindow().confirm(
						getMenuContext().getShell(),
						Messages3.getString("UnlinkAction.Title"),
						Messages3.getString("UnlinkAction.Message", node.getFile().getName(), name));
				if (confirmed) {
					if (root) {
						backup.getCommitter().commit(CommitMode.COMMIT);

						// The listener may be absent, in which case no change is reported.
						final TaskListener listener = getTaskHost().getTasks().getListener();
						if (listener != null) {
							listener.notifyChanged(backup);
						}
					} else if (node instanceof SyncItemWrapper) {
						final NodeContent folder = ((SyncItemWrapper) node).getFolder();
						if (folder instanceof AccountNode) {
							final AccountNode accountNode = (AccountNode) folder;
							backup.getOps(accountNode.getAccountId()).commit(CommitMode.COMMIT);
						}
					}
				}
			}
		} catch (final ItemException exception) {
			getMenuContext().getHost().report(new FeedbackException(exception));
		} catch (final InterruptedException exception) {
			// The interrupt flag is restored and nothing is reported.
			Thread.currentThread().interrupt();
		} catch (final CancelException exception) {
			getMenuContext().getHost().report(new FeedbackException(exception));
		}
	}

	@Override
	public boolean isAvailable() {
		final SyncBackup backup = getMenuContext().getSelectedBackup();
		final TreeNode node = getMenuContext().getSelectedItem();
		TreeNode parent = null;

		/* Enable if we have backup and a backup node. */
		while (true) {
			try {
				/* Make sure we have a selection. */
				if (parent != null || backup == null || node == null) {
					return false;
				}

				parent = node.getParent();

				final boolean root = ((ElementHandler) backup).isRoot();
				final boolean canAdd = node.getAccess().has(AccessMode.ADD_FILES);
				final boolean valid = !((ElementHandler) backup).isDeleted();
				final boolean admin = isAdminFolder(parent);
				// Offered when the backup is root or the parent is an admin folder, the backup is
				// not deleted, and the node allows adding files.
				if ((root || admin) && valid && canAdd) {
					return true;
				}

				return false;
			} catch (final ItemException exception) {
				if (!exception.isRetryable()) {
					return false;
				}
			}
		}
	}

	/**
	 * True only for a SyncItemWrapper whose folder is an AdminAccount that reports admin.
	 */
	private boolean isAdminFolder(final TreeNode node) throws ItemException {
		if (node instanceof SyncItemWrapper) {
			final NodeContent folder = ((SyncItemWrapper) node).getFolder();
			if (folder instanceof AdminAccount) {
				return ((AdminAccount) folder).isAdmin();
			}
		}
		return false;
	}

	@Override
	public String getToolTipText() {
		return Messages3.getString("SyncOverviewPane.remove.desc");
	}
}
