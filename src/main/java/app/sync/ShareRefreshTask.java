/*
 * Runnable that rebuilds a device's share map from the volumes the device reports. The first time
 * a volume URI is seen it creates and registers a share; otherwise it refreshes the existing one.
 * It then attaches the device's status listener and updates users and space usage. Shares whose
 * URI was not reported are dropped and device-wide space usage is recomputed. A general event is
 * fired whatever the outcome.
 */
package app.sync;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.FileAttributes;
import com.lanladex.roof.fileio.IFileIO;
import com.lanladex.roof.infos.IVolumesFileIOInterface;
import com.lanladex.roof.infos.VolumesFileIO;
import com.lanladex.service.model.roof.nas.IUserManagement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

class ShareRefreshTask
    implements Runnable
{

    ShareRefreshTask(RoofDevice device)
    {
        this.device = device;
    }

    @Override
    public void run()
    {
        try
        {
            List volumes = device.getInterface(IVolumesFileIOInterface.class).get_infos();
            List users = device.getInterface(IUserManagement.class).getUsers();
            // Collects each URI reported in this run; it is the keep-list for the pruning after
            // the loop.
            List uris = new ArrayList(volumes.size());
            for(VolumesFileIO volume : (List<VolumesFileIO>)volumes)
            {
                // Lookup, creation and insertion run as one step under the map's lock.
                synchronized(device.sharesByName)
                {
                    uris.add(volume.getUri());
                    NasShare share = (NasShare)device.sharesByName.get(volume.getUri());
                    if(share == null)
                    {
                        IFileIO fileIO = device.getInterface(IFileIO.class);
                        FileAttributes attributes = fileIO.getAttributes(fileIO.resolveURI(volume.getUri()));
                        ShareId shareId = ShareId.of(device.getDeviceId(), volume.getUri());
                        share = (NasShare)device.session.getAppContext().getItem(shareId, shareId, attributes, fileIO);
                        share.setDeviceLocation(device.getDeviceLocation());
                        device.sharesByName.put(volume.getUri(), share);
                    } else
                    {
                        share.refresh();
                    }
                    // Runs for new and existing shares alike, so the listener is added again on
                    // every refresh.
                    share.addStatusListener(device.statusListener);
                    share.update(users, new SpaceUsage(volume.getTotal_size(), volume.getUsed_size()));
                }
            }

            // Pruning happens outside the lock. For example, if the map held shares A and B and
            // only A was reported, B is removed from the map.
            device.sharesByName.keySet().retainAll(uris);
            device.updateSpaceUsage();
        }
        catch(RoofException e)
        {
            RoofDevice.log.warn((new StringBuilder("could not initialize shares. device: ")).append(device.getLabel()).toString(), e);
        }
        catch(TimeoutException e)
        {
            RoofDevice.log.warn((new StringBuilder("could not initialize shares. device: ")).append(device.getLabel()).toString(), e);
        }
        catch(InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        finally
        {
            // Fired in finally, so listeners are told even after a failure or an interrupt.
            device.fireEvent(EventType.GENERAL, null);
        }
    }

    final RoofDevice device;
}
