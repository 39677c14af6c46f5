package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanladex.roof.client.discovery.JavaDiscoveryManager;
import com.lanladex.roof.client.discovery.NasDeviceStandIn;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The devices the host's start sets going: discovery finds the NAS stand-in on this machine and
 * the context holds it as a RoofDevice, online and reached locally; the program's exit ends it.
 */
class DevicesContextTest {

	@TempDir
	File folder;

	@Test
	void discoveryMakesTheFoundNasARoofDevice() throws Exception {
		NasDeviceStandIn nas = new NasDeviceStandIn(folder, "cellar", "admin", "secret");
		nas.start();
		DevicesContext devices = new DevicesContext(AppHost.createRoofClientFactory());
		try {
			for (int i = 0; i < 150 && devices.getDevice(NasDeviceStandIn.ID) == null; i++) {
				Thread.sleep(100);
			}
			RoofDevice found = devices.getDevice(NasDeviceStandIn.ID);
			assertTrue(devices.getRoofManager().getRoofDevices().contains(found));
			assertEquals("cellar", found.getLabel());
			assertEquals(DeviceStatus.ONLINE, found.getStatus());
			assertTrue(found.isLocal());
			for (RoofDevice device : devices.getRoofManager().getRoofDevices()) {
				assertFalse(device.getDeviceId().equals(JavaDiscoveryManager.getLocalDeviceID()));
			}
		} finally {
			devices.onShutdown(null);
			nas.stop();
		}
		assertTrue(devices.getDevices().isEmpty());
	}
}
