package app.sync;

import java.net.InetSocketAddress;

/**
 * A server of the upload service that a request goes to or a reply came from.
 */
public final class Endpoint {
	private final InetSocketAddress address;

	public Endpoint(InetSocketAddress address) {
		this.address = address;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Endpoint && ((Endpoint) obj).address.equals(address);
	}

	@Override
	public int hashCode() {
		return address.hashCode();
	}

	@Override
	public String toString() {
		return address.toString();
	}
}
