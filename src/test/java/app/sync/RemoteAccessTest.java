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
}
