/*
 * Lets the user set up syncing for an account folder. A FolderSyncRequest dialog opens for the
 * selected AccountNode; on confirmation the local folder is created if missing and a sync starts
 * on the share dialog's SyncManager3 target with a one-minute period. Backup and two-way modes
 * pass local before remote, while one-way passes remote before local.
 */
package app.sync;

import java.io.File;
import java.util.Calendar;

public class FolderSyncAction extends BaseAction {

	@Override
	public Action createAction(ActionHost aWindow, ActionParams params) {
		return super.buildAction(aWindow, Messages3.getString("FileSynchronizeLanladexFolderAction.name"), params);
	}

	@Override
	protected void performAction(Selection selection, int flags)
			throws CancelException, InterruptedException, ItemException {
		FileNode currentNode = selection.getNode();
		// Any other node type leaves the action without effect.
		if (currentNode instanceof AccountNode) {
			AccountNode accountNode = (AccountNode) currentNode;
			syncFolder(accountNode);
		}
	}

	public void syncFolder(final AccountNode accountNode) throws CancelException, InterruptedException, ItemException {
		FolderSyncRequest folderSyncRequest = new FolderSyncRequest();
		folderSyncRequest.setSource(LinkedFileItem.of(accountNode));
		// openDialog returns false when the dialog is not confirmed, and then nothing is created
		// or started.
		if (AppHost.getMainWindow().openDialog(getShell(), folderSyncRequest)) {
			File localFile = new File(folderSyncRequest.getLocalPath());
			if (!localFile.exists()) {
				// mkdirs also creates missing parent folders.
				localFile.mkdirs();
			}
			// Account and device ids from the sync settings tie the local location to this
			// installation.
			SyncSettings settings = AppContext3.getInstance().getSettings().getSyncSettings(); 
			LocalLocation local = new LocalLocation(settings.getAccountId(), settings.getDeviceId(), folderSyncRequest.getLocalPath());
			RemoteLocation remote = new RemoteLocation(accountNode.getElementKey());
			// A sync mode not listed below matches no case, and no sync is started.
			switch(folderSyncRequest.getSyncMode())
			{
				case BACKUP:
				case SYNC_TWO_WAY:
					getAppContext().getShareDialog().getTarget().runSync(accountNode.getRepository().getFragmentStore().getClientConfig(), local, remote, folderSyncRequest.getSyncMode(), TimePeriod.MINUTE, Calendar.getInstance());
					break;

				case SYNC_ONE_WAY:
					getAppContext().getShareDialog().getTarget().runSync(accountNode.getRepository().getFragmentStore().getClientConfig(), remote, local, SyncMode.SYNC_ONE_WAY, TimePeriod.MINUTE, Calendar.getInstance());
					break;
			}
			
		}
	}
	
	@Override
	protected boolean isEnabled() throws ItemException {
		return SyncOperations.isSyncable(getSelection().getNode());
	}
	
}
