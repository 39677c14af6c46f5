package app.sync;

import java.util.List;

import org.eclipse.swt.SWT;

/**
 * The Devices perspective of a browser: its row lists the NAS devices the host's discovery holds.
 * Told by the discovery when they change, it has the browser show them again while they are shown.
 */
public class RoofDevicesPerspective extends PerspectiveInfo implements DiscoveryListener {

	private final BrowserHost browser;

	public RoofDevicesPerspective(BrowserHost browser) {
		super(Perspective.MY_ROOF_DEVICES.getName());
		this.browser = browser;
		final RoofManager manager = AppHost.getInstance().getDevices().getRoofManager();
		manager.addListener(this);
		browser.addListener(SWT.Dispose, e -> manager.removeListener(this));
	}

	@Override
	public Perspective getPerspective() {
		return Perspective.MY_ROOF_DEVICES;
	}

	/** The perspective's root; the session has no node for it: its rows are the devices. */
	@Override
	public ResourceItem createItem(SessionLoader source) {
		return new PerspectiveLocation(this, null, null);
	}

	public List<RoofDevice> getDevices() {
		return AppHost.getInstance().getDevices().getRoofManager().getRoofDevices();
	}

	@Override
	public void onDevicesChanged() {
		if (!browser.isDisposed()) {
			browser.getDisplay().asyncExec(() -> {
				if (!browser.isDisposed() && browser.getResource().getPerspective() == Perspective.MY_ROOF_DEVICES) {
					browser.refresh();
				}
			});
		}
	}
}
