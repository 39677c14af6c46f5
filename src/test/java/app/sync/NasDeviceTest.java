package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanladex.roof.capabilities.Capabilities;
import com.lanladex.roof.client.discovery.NasDeviceStandIn;
import com.lanladex.roof.discovery.Device;
import com.lanladex.roof.discovery.IDiscoveryManager;
import com.lanladex.roof.fileio.FileAttributes;
import com.lanladex.roof.fileio.IFileIO;
import com.lanladex.roof.fileio.ModeOpen;
import com.lanladex.roof.nas_network.INasNetworkInterface;

import java.io.File;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The device library's jobs, wired as AbstractDiscoveryClient.createSession wires a device, against
 * the NAS stand-in on this machine.
 */
class NasDeviceTest {

	@TempDir
	File folder;

	@Test
	void discoverLogInAndUseTheDevice() throws Exception {
		NasDeviceStandIn nas = new NasDeviceStandIn(folder, "cellar", "admin", "secret");
		nas.start();
		ClientFactory factory = AppHost.createRoofClientFactory();
		try {
			IDiscoveryManager discovery = factory.createDiscoveryManager();
			for (int i = 0; i < 50 && !discovery.hasDevice(NasDeviceStandIn.ID); i++) {
				Thread.sleep(100);
			}
			String name = null;
			for (Device found : discovery.listDevices()) {
				name = found.getDeviceId().equals(NasDeviceStandIn.ID) ? found.getName() : name;
			}
			discovery.shutdown();
			assertEquals("cellar", name);

			Capabilities device = connect(factory, "wrong");
			assertFalse(device.authenticate(new DeviceCredentials(null, "admin", "wrong")).get());
			assertTrue(device.authenticate(new DeviceCredentials(null, "admin", "secret")).get());

			IFileIO io = device.getInstance(IFileIO.class);
			String path = io.createFile("/", "notes.txt");
			int handle = io.open(path, ModeOpen.WRITE);
			io.write(handle, 0, ByteBuffer.wrap("hello".getBytes(Charsets.UTF_8)));
			io.close(handle);
			handle = io.open(path, ModeOpen.READ);
			ByteBuffer back = io.read(handle, 0, 100, 1000, null);
			io.close(handle);
			assertEquals("hello", Charsets.UTF_8.decode(back).toString());
			int listing = io.enumerateChildren("/");
			List<FileAttributes> children = io.getNextChildrenWithAttributes(listing, 10);
			io.closeEnumeration(listing);
			assertEquals("notes.txt", children.get(0).getName());
			assertEquals(5, children.get(0).getFileSize());
			// an item made before its attributes are known asks the device for them at once
			RoofFile notes = new RoofFile(io, null, new ItemKey(NasDeviceStandIn.ID, children.get(0).getId(), (byte) 18), null, null);
			notes.getAttributes();
			for (int i = 0; i < 50 && notes.getCachedAttributes() == null; i++) {
				Thread.sleep(100);
			}
			assertEquals(5, notes.getSize());

			device.getInstance(INasNetworkInterface.class).set_hostname("attic");
			assertEquals("attic", device.getInstance(INasNetworkInterface.class).get_hostname());
		} finally {
			factory.dispose();
			nas.stop();
		}
	}

	static Capabilities connect(ClientFactory factory, String password) throws Exception {
		TaskExecutor executor = DirectExecutors.wrap(Executors.newScheduledThreadPool(2));
		DeviceConnection connection = new DeviceConnection(NasDeviceStandIn.ID, "client",
				new DeviceCredentials(null, "admin", password));
		connection.setAsyncExecutor(executor);
		connection.setClientFactory(factory);
		connection.setLocalAddress(InetAddress.getLoopbackAddress());
		Capabilities capabilities = new Capabilities();
		capabilities.setCapabilityFactories(Capabilities.createCapabilityFactories(factory));
		capabilities.setAsyncExecutor(executor);
		capabilities.setDeviceConnection(connection);
		capabilities.setClientFactory(factory);
		capabilities.reconnect().get(10, TimeUnit.SECONDS);
		return capabilities;
	}
}
