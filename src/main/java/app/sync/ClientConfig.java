package app.sync;

import java.net.SocketAddress;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Where and how a client connection to a server is opened: the server's address, the proxy to go
 * through, and the socket options. Sizes, linger and timeout of zero leave the system default in
 * place.
 */
public class ClientConfig {
	private final SocketAddress remoteAddress;
	private final ProxyConfig proxyConfig;
	private final boolean tcpNoDelay = true;
	private final boolean keepAlive = true;
	private final boolean reuseAddress = false;
	private final SocketAddress localAddress = null;
	private final int receiveBufferSize = 0;
	private final int sendBufferSize = 0;
	private final int soLinger = 0;
	private final int connectTimeoutMillis = 0;
	/** Roots whose failed uploads the user chose not to be shown again; shared by threads. */
	private final Set<ChildKey> exclusions = ConcurrentHashMap.newKeySet();

	public ClientConfig(SocketAddress remoteAddress, ProxyConfig proxyConfig) {
		this.remoteAddress = remoteAddress;
		this.proxyConfig = proxyConfig;
	}

	/** The roots whose failed uploads are not shown; add a root to stop showing its failures. */
	public Set<ChildKey> getExclusions() {
		return exclusions;
	}

	public SocketAddress getRemoteAddress() {
		return remoteAddress;
	}

	public ProxyConfig getProxyConfig() {
		return proxyConfig;
	}

	/** Small messages are sent at once (Nagle's algorithm off). */
	public boolean isTcpNoDelay() {
		return tcpNoDelay;
	}

	public boolean isKeepAlive() {
		return keepAlive;
	}

	public boolean isReuseAddress() {
		return reuseAddress;
	}

	/** The local address to bind, or null for any. */
	public SocketAddress getLocalAddress() {
		return localAddress;
	}

	public int getReceiveBufferSize() {
		return receiveBufferSize;
	}

	public int getSendBufferSize() {
		return sendBufferSize;
	}

	public int getSoLinger() {
		return soLinger;
	}

	public int getConnectTimeoutMillis() {
		return connectTimeoutMillis;
	}
}
