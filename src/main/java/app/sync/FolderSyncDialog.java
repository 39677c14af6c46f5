/*
 * Dialog that starts a two-way sync for each selected entry of its facade when syncing runs, and
 * records the folders it was built with in the settings when it is disposed. For each entry it
 * creates the local folder and builds a local location from this machine's device id, host name
 * and the entry path. It builds a remote location from the account key and hands both to the sync
 * manager of the session's user.
 */
package app.sync;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import com.lanladex.roof.client.discovery.messages.DeviceInfo;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.widgets.Shell;

class FolderSyncDialog extends FacadeDialog
{

    FolderSyncDialog(ClientSession session, Shell parent, SynchronizationsFacade facade, List selectedFolders)
    {
        super(parent, facade);
        this.session = session;
        this.selectedFolders = selectedFolders;
    }

    @Override
    protected void performSync()
        throws FeedbackException
    {
        try
        {
            for(SyncEntry entry : ((SynchronizationsFacade)getFacade()).getEntries())
                if(entry.isSelected())
                {
                    File localFolder = new File(entry.getLocalPath());
                    // mkdirs returns false when the folder already exists, so existence is checked
                    // afterwards instead; an entry whose folder cannot be created is skipped
                    // without any message.
                    localFolder.mkdirs();
                    if(localFolder.exists())
                    {
                        AccountNode account = entry.getAccountNode();
                        try
                        {
                            DeviceInfo device = AppContext3.getInstance().getDeviceInfo();
                            LocalLocation local = new LocalLocation(device.getDeviceId(), device.getHostName(), entry.getLocalPath());
                            RemoteLocation remote = new RemoteLocation(account.getKey());
                            // The remote location goes in as the source, and the current time
                            // serves as the last-sync time.
                            session.getClient().getUserSession().getSyncManager().runSync(account.getRepository().getFragmentStore().getClientConfig(), local, remote, SyncMode.SYNC_TWO_WAY, TimePeriod.MINUTE, Calendar.getInstance());
                        }
                        catch(CancelException e)
                        {
                            // A cancel leaves the loop, so later selected entries are not synced.
                            throw new FeedbackException(e);
                        }
                    }
                }
        }
        catch(SyncAbortException e)
        {
            throw new FeedbackException(e);
        }
        catch(InterruptedException e)
        {
            // Restores the interrupt flag; entries not yet reached are skipped.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void widgetDisposed(DisposeEvent e)
    {
        // The selected folders are saved on every disposal, whether or not a sync ran.
        saveSyncFolders();
        super.widgetDisposed(e);
    }

    private void saveSyncFolders()
    {
        SyncFolderList configs = AppContext3.getInstance().getSettings().getSyncFolders();
        // Adds the key of each folder given at construction, then persists the settings once.
        for(AccountNode account : (List<AccountNode>)selectedFolders)
            configs.add(account.getKey());

        AppContext3.getInstance().getSettings().save();
    }

    final ClientSession session;
    private final List selectedFolders;
}
