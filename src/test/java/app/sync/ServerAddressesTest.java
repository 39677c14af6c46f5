package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.lanladex.loader2.service.ESystem;
import com.lanladex.loader2.service.IApplicationInfo;
import com.lanladex.loader2.service.IUpdater;

/**
 * Server addresses come from the serverAddresses.&lt;type&gt; properties, reach a pool's host
 * selector as host and port pairs, and unreachable servers are passed over.
 */
class ServerAddressesTest {

	/** The loader's properties, held in memory. */
	static final class Properties implements IApplicationInfo {
		final Map<String, String> values = new HashMap<String, String>();

		@Override public String getCompilationName() { return "test"; }
		@Override public String getVersion() { return "0"; }
		@Override public ESystem getSystem() { return null; }
		@Override public String getProperty(String name) { return values.get(name); }
		@Override public void saveProperty(String name, String value) { values.put(name, value); }
		@Override public boolean isOnline() { return true; }
		@Override public IUpdater getInitialUpdater() { return null; }
		@Override public IUpdater checkUpdate() { return null; }
	}

	private static Set<String> names(ServerAddress[] addresses) {
		Set<String> names = new HashSet<String>();
		for (ServerAddress a : addresses) {
			names.add(a.toAddressString());
		}
		return names;
	}

	@Test
	void propertyListsServersByPriority() {
		Properties props = new Properties();
		props.values.put("serverAddresses.proxy", "high/127.0.0.1,127.0.0.2;low/127.0.0.3");
		ServerAddressStore store = new ServerAddressStore(props);

		assertEquals(Set.of("127.0.0.1", "127.0.0.2", "127.0.0.3"), names(store.getAddresses(ServiceType.PROXY)));
		assertEquals(Set.of("127.0.0.3"), names(store.getAddresses(ServiceType.PROXY, Priority.LOW)));
		assertEquals(0, store.getAddresses(ServiceType.PROXY, Priority.NORMAL).length);
		assertEquals(0, store.getAddresses(ServiceType.CONTENT).length);
	}

	@Test
	void poolCyclesThroughConfiguredServersAndSkipsUnreachableOnes() throws Exception {
		Properties props = new Properties();
		props.values.put("serverAddresses.proxy", "high/127.0.0.1,127.0.0.2");
		props.values.put("server.proxy.allowedport", "443");
		ConnectionLimits limits = new ConnectionLimits(2, 1, 3, new PropertyServerSource(props, ServiceType.PROXY));
		HostSelector selector = new HostSelector(ServiceType.PROXY.ordinal(), limits);

		HostEntry first = selector.nextHost();
		HostEntry second = selector.nextHost();
		assertEquals(443, first.getPort());
		assertNotEquals(first.getAddress(), second.getAddress());
		assertEquals(Set.of("127.0.0.1", "127.0.0.2"), Set.of(first.getAddress(), second.getAddress()));

		selector.markUnreachable(new InetSocketAddress(first.getAddress(), 443));
		assertEquals(second.getAddress(), selector.nextHost().getAddress());
		assertEquals(second.getAddress(), selector.nextHost().getAddress());

		selector.markReachable(new InetSocketAddress(first.getAddress(), 443));
		Set<String> seen = Set.of(selector.nextHost().getAddress(), selector.nextHost().getAddress());
		assertEquals(2, seen.size());
		assertEquals(0, selector.getServiceIndex());
	}

	@Test
	void serviceWithoutServersGoesThroughTheProxyPool() {
		ConnectionLimits limits = new ConnectionLimits(2, 1, 3, new PropertyServerSource(new Properties(), ServiceType.CONTENT));
		HostSelector selector = new HostSelector(ServiceType.CONTENT.ordinal(), limits);
		assertEquals(ServiceType.PROXY.ordinal(), selector.getServiceIndex());
		assertThrows(ConnectException.class, selector::nextHost);
	}
}
