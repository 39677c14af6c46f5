package app.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * The NAS devices a discovery client knows, as a wizard page lists them. Added as discovery
 * listener, it tells its panes whenever the set of devices changes.
 */
public class PageListModel extends Model implements DiscoveryListener {

	private final ApplicationContext context;

	public PageListModel(ApplicationContext context) {
		this.context = context;
	}

	/** The devices known now. */
	public List<RoofDevice> getDevices() {
		synchronized (context.getDevicesLock()) {
			return new ArrayList<RoofDevice>(context.getDevices());
		}
	}

	@Override
	public void onDevicesChanged() {
		fireChanged();
	}
}
