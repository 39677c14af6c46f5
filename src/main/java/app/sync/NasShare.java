package app.sync;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.FileAttributes;
import com.lanladex.roof.fileio.IFileIO;
import com.lanladex.roof.nas_config.IMyShares;
import com.lanladex.roof.nas_config.ListInfo;
import com.lanladex.roof.nas_config.ShareAccessThrough;
import com.lanladex.roof.nas_config.User;

import java.util.List;

/**
 * A share (volume) of a NAS device: the root folder of the share, its space, and the access
 * through which the device's user reaches it. Its parent in the tree is the device.
 */
public class NasShare extends RoofFolder implements DeviceShare, ShareRootItem {

	private volatile DeviceLocation deviceLocation;
	private volatile StorageInfo storage = new SpaceUsage(0, 0);
	private volatile ShareAccessThrough shareAccess;
	private FileItemListener statusListener;

	public NasShare(IFileIO fileIO, FileAttributes attributes, ShareId key, ApplicationContext ac) {
		super(fileIO, attributes, key, key, ac);
	}

	public void setDeviceLocation(DeviceLocation deviceLocation) {
		this.deviceLocation = deviceLocation;
	}

	/** The device the share lies on, once its location is set; else the folder above. */
	@Override
	public TreeNode getParentFolder() {
		DeviceLocation location = deviceLocation;
		if (location != null) {
			RoofDevice device = itemFactory.getDevice(location.getDeviceId());
			if (device != null) {
				return device;
			}
		}
		return super.getParentFolder();
	}

	/**
	 * Sets the listener that hears the share's events; a listener set before is replaced, so
	 * setting the same one again adds it once.
	 */
	public synchronized void addStatusListener(FileItemListener listener) {
		if (statusListener != null) {
			removeObserver(statusListener);
		}
		statusListener = listener;
		addObserver(listener);
	}

	/**
	 * Takes the share's space and reads again how the device's user reaches the share: the
	 * entry for this share among the user's shares (none when the share is public).
	 */
	public void update(List<User> users, SpaceUsage space) {
		// The device interfaces throw RoofException without declaring it.
		try {
			if (false) {
				throw (RoofException) null;
			}
			this.storage = space;
			this.shareAccess = findAccess(getDeviceSettings().getInterface(IMyShares.class)
					.myShares(new ListInfo(0, Integer.MAX_VALUE, getDisplayName())));
		} catch (RoofException e) {
			log.warn("could not read the access to share " + getDisplayName(), e);
		} finally {
			notifyChange(EventType.GENERAL, null);
		}
	}

	private ShareAccessThrough findAccess(List<ShareAccessThrough> shares) {
		if (shares != null) {
			for (ShareAccessThrough access : shares) {
				if (access.getShare() != null && getDisplayName().equals(access.getShare().getName())) {
					return access;
				}
			}
		}
		return null;
	}

	@Override
	public StorageInfo getStorage() {
		return storage;
	}

	@Override
	public ShareAccessThrough getShareAccess() {
		return shareAccess;
	}
}
