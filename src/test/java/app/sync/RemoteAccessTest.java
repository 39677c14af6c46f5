package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanladex.roof.capabilities.Capabilities;
import com.lanladex.roof.capabilities.IRpcConnection;
import com.lanladex.roof.client.discovery.NasDeviceStandIn;
import com.lanladex.roof.client.remoteaccess.relay.RelayStandIn;
import com.lanladex.roof.client.remoteaccess.tunnel.DeviceTunnelStandIn;
import com.lanladex.roof.remoteaccess.IRemoteAccessClient;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.security.KeyStore;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class RemoteAccessTest {

	/** The device, reached through the relay, the signed and encrypted tunnel and the muxer, answers an RPC call. */
	@Test
	@Timeout(30)
	void deviceAnswersThroughRelay(@TempDir File root) throws Exception {
		NasDeviceStandIn device = new NasDeviceStandIn(root, "nas", "admin", "admin");
		device.start();
		RelayStandIn relay = new RelayStandIn(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		device.joinRelay(relay.getAddress(), 7);
		KeyStore.PrivateKeyEntry user = DeviceTunnelStandIn.newKey("user");
		ClientFactory factory = AppHost.createRoofClientFactory();
		IRemoteAccessClient client = factory.createRemoteAccessClient(new Certificate(user.getCertificate().getEncoded()));
		try {
			assertTrue(client.connectRelayed(relay.getAddress().getAddress(), relay.getAddress().getPort(), 7,
					new DataBlock(user.getPrivateKey().getEncoded())));
			SocketAddress local = client.mapRemotePortToLocalhost(Capabilities.RPC_PORT);
			IRpcConnection rpc = factory.createRpcConnection();
			rpc.connect(local, 10000);
			assertEquals(Arrays.asList("com.lacie.system.fileio.v0", "com.lacie.nas_config.Network.v1"), rpc.getCapabilities());
			rpc.disposeNative();
		} finally {
			client.dispose();
			factory.dispose();
			relay.stop();
			device.stop();
		}
	}

	/** A device not on the LAN, made as discovery makes a device, is reached and logged in to through the relay the program's devices context names. */
	@Test
	@Timeout(60)
	void deviceNotOnTheLanIsReachedThroughTheProgramsRelay(@TempDir File root) throws Exception {
		NasDeviceStandIn device = new NasDeviceStandIn(root, "nas", "admin", "admin");
		device.start();
		RelayStandIn relay = new RelayStandIn(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		device.joinRelay(relay.getAddress(), 1);
		System.setProperty("relay.address", relay.getAddress().getHostString() + ":" + relay.getAddress().getPort());
		DevicesContext devices = new DevicesContext(AppHost.createRoofClientFactory());
		try {
			RoofDevice remote = devices.getRoofManager().createSession(new DeviceDescriptor(NasDeviceStandIn.ID, "nas", null),
					new DeviceCredentials(null, "admin", "admin"));
			remote.setStatus(DeviceStatus.OFFLINE);
			for (int i = 0; i < 300 && !remote.isAuthenticated(); i++) {
				Thread.sleep(100);
			}
			assertTrue(remote.isAuthenticated());
			assertFalse(remote.isLocal());
		} finally {
			System.clearProperty("relay.address");
			devices.onShutdown(null);
			relay.stop();
			device.stop();
		}
	}

	/**
	 * A device found on the LAN and logged in to leaves it: it restarts where the program's browses
	 * don't go, and joins the relay again. The program's next browse (a minute after the last) misses
	 * it, so discovery marks it offline and it is reached through the relay: its folder lists its file.
	 */
	@Test
	@Timeout(150)
	void deviceThatLeavesTheLanIsReachedThroughTheRelay(@TempDir File root) throws Exception {
		new File(root, "photos").mkdir();
		new File(root, "photos/a.jpg").createNewFile();
		RelayStandIn relay = new RelayStandIn(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		NasDeviceStandIn onLan = new NasDeviceStandIn(root, "mynas", "admin", "pw");
		onLan.start();
		onLan.joinRelay(relay.getAddress(), 1);
		System.setProperty("relay.address", relay.getAddress().getHostString() + ":" + relay.getAddress().getPort());
		// the program's services, as its start registers them: a lost device reconnects
		AppHost.getInstance().setRegistry(new ServiceRegistry());
		DevicesContext devices = new DevicesContext(AppHost.createRoofClientFactory());
		NasDeviceStandIn offLan = new NasDeviceStandIn(root, "mynas", "admin", "pw");
		String lan = System.getProperty("discovery.address");
		try {
			for (int i = 0; i < 150 && (devices.getDevice(NasDeviceStandIn.ID) == null
					|| !devices.getDevice(NasDeviceStandIn.ID).isInitialized()); i++) {
				Thread.sleep(100);
			}
			RoofDevice device = devices.getDevice(NasDeviceStandIn.ID);
			assertTrue(device.authenticate("admin", "pw"));
			for (int i = 0; i < 100 && photos(device) == null; i++) {
				Thread.sleep(100);
			}
			assertTrue(device.isLocal());

			onLan.stop();
			System.setProperty("discovery.address", "127.0.0.1:4450");
			offLan.start();
			System.setProperty("discovery.address", lan);
			offLan.joinRelay(relay.getAddress(), 1);
			for (int i = 0; i < 1200 && (device.isLocal() || !device.isConnected()); i++) {
				Thread.sleep(100);
			}
			assertEquals(DeviceStatus.OFFLINE, device.getStatus());
			assertFalse(device.isLocal());
			for (int i = 0; i < 100 && photos(device) == null; i++) {
				Thread.sleep(100);
			}
			photos(device).waitForChildren(10000);
			assertEquals("a.jpg", photos(device).listChildren(false)[0].getName());
		} finally {
			System.clearProperty("relay.address");
			AppHost.getInstance().setRegistry(null);
			devices.onShutdown(null);
			offLan.stop();
			relay.stop();
		}
	}

	/** The device's folder photos, once listed. */
	private static RoofFolder photos(RoofDevice device) {
		for (FileItem3 folder : device.listRootFolders()) {
			if (folder.getName().equals("photos")) {
				return (RoofFolder) folder;
			}
		}
		return null;
	}
}
