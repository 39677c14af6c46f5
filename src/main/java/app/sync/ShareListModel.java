package app.sync;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.nas_config.IMyShares;
import com.lanladex.roof.nas_config.ListInfo;
import com.lanladex.roof.nas_config.ShareAccessThrough;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The shares of a NAS device that its logged-in user reaches, and how: read from the device
 * when first asked for.
 */
public class ShareListModel extends Model {

	private final RoofDevice device;
	private List<ShareAccessThrough> shareAccesses;

	public ShareListModel(RoofDevice device) {
		this.device = device;
	}

	public RoofDevice getDevice() {
		return device;
	}

	/** The user's shares; none when the device can't tell them. */
	public synchronized List<ShareAccessThrough> getShareAccesses() {
		if (shareAccesses == null) {
			try {
				// The device interfaces throw RoofException without declaring it.
				if (false) {
					throw (RoofException) null;
				}
				List<ShareAccessThrough> shares = device.getInterface(IMyShares.class)
						.myShares(new ListInfo(0, Integer.MAX_VALUE, null));
				shareAccesses = shares == null ? new ArrayList<ShareAccessThrough>()
						: new ArrayList<ShareAccessThrough>(shares);
			} catch (RoofException e) {
				RoofDevice.log.warn("could not list the shares of device " + device.getLabel(), e);
				return Collections.emptyList();
			}
		}
		return shareAccesses;
	}
}
