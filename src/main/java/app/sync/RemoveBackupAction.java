/*
 * Removes the selected backup after the user confirms, in one of three ways: a LinkAccessor is
 * deleted through a progress dialog driven by RemoveBackupCallback, a deletable or
 * non-ElementHandler backup commits through its committer, and otherwise the committer for the
 * selected account's tree node commits. isAvailable offers removal for deletable or non-handler
 * backups, or when the selected account's type is an AdminAccount that reports admin rights.
 */
package app.sync;

public class RemoveBackupAction extends SyncAction {

	public RemoveBackupAction(SyncActionHost host) {
		super(host);
	}

	@Override
	public String getText() {
		return Messages3.getString("SyncOverviewWindow.Remove");
	}

	@Override
	public void execute() {
  	SyncBackup backup = getSyncHost().getSelectedBackup();
		try {
			// LinkAccessor is checked first, so such a backup takes the delete path whether or not
			// it is deletable.
			if(backup instanceof LinkAccessor) {
				final LinkAccessor syncBackup = (LinkAccessor) backup;
				if (AppHost.getMainWindow().confirm(getSyncHost().getShell(), Messages3.getString("SyncOverviewWindow.Remove.Title"), Messages3.getString("SyncOverviewWindow.Remove.Message", syncBackup.getNameString()))) { //$NON-NLS-1$ //$NON-NLS-2$
					
					FolderStats size = syncBackup.getStats();
					// The progress total adds the item count to the total size; 3 items with a
					// total size of 1000 give 1003, shown in the message and given to
					// CompletedTask.
					long total = size.getItemCount() + size.getTotalSize();
					final ProgressDialog<Object> dlg = new ProgressDialog<Object>(Messages3.getString("SyncOverviewWindow.Remove.Title"),
							Messages3.getString("FileDeleteAction.DeletingItems", total),
							new CompletedTask(total));
					AppHost.getMainWindow().runDialog(getSyncHost().getShell(), dlg);
					// The dialog is handed to the main window first, then run executes the
					// callback's delete with this action as owner.
					dlg.run(new RemoveBackupCallback(this, syncBackup), true);
				}
			}
			else if( backup instanceof ElementHandler ? ((ElementHandler)backup).isDeletable() : true) {
				if (AppHost.getMainWindow().confirm(getSyncHost().getShell(), Messages3.getString("SyncOverviewWindow.Remove.TitleNoDelete"), Messages3.getString("SyncOverviewWindow.Remove.MessageNoDelete", backup.getName()))) { //$NON-NLS-1$ //$NON-NLS-2$
					backup.getCommitter().commit(Commiter.COMMIT);
				}
			}
			else {
			 	// Reached only for a non-deletable ElementHandler; isAvailable returns false for
			 	// this case when no account is selected.
			 	AccountNode selectedAccount = getSyncHost().getSelectedAccount(); 
			 	if (AppHost.getMainWindow().confirm(getSyncHost().getShell(), Messages3.getString("SyncOverviewWindow.Remove.TitleNoDelete"), Messages3.getString("SyncOverviewWindow.Remove.MessageNoDelete", selectedAccount.getDisplayName()))) { //$NON-NLS-1$ //$NON-NLS-2$
			 		// The committer is taken for the selected account's tree node instead of the
			 		// backup's own.
			 		backup.getCommitterFor(selectedAccount.getTreeNode()).commit(Commiter.COMMIT);
			 	}
			}
		} catch (ItemException ex) {
			getSyncHost().getHost().report(new FeedbackException(ex));
		} catch (InterruptedException ex) {
			// Restores the interrupt flag so the interruption is not lost.
			Thread.currentThread().interrupt();
		} catch (CancelException ex) {
			getSyncHost().getHost().report(new FeedbackException(ex));
    }
	}

	@Override
	public boolean isAvailable() {
		SyncBackup backup = getSyncHost().getSelectedBackup();
		if (backup != null)
		{
			if( backup instanceof ElementHandler ) {
				if( ((ElementHandler)backup).isDeletable() )
					return true;
				// Find out if we're admin in the corresponding account 
				AccountNode selectedAccount = getSyncHost().getSelectedAccount();
				if( selectedAccount == null )
					return false;
				// Only an AdminAccount type can allow removal of a non-deletable backup; an
				// ItemException while checking gives false.
				if( selectedAccount.getAccountType() instanceof AdminAccount ) {
					try {
						return ((AdminAccount)selectedAccount.getAccountType()).isAdmin();
					} catch (ItemException e) {
						return false;
					}
				}
				return false;
			}
			return true;
		}
		return false;
	}

    @Override
    public String getToolTipText() {
        return Messages3.getString("RemoveBackupAction.desc");
    }
}
