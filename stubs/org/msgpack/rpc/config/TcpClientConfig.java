// Stand-in for org.msgpack.rpc.config.TcpClientConfig of msgpack-rpc (not served by any registry).
package org.msgpack.rpc.config;

/**
 * Settings of a TCP client session.
 */
public class TcpClientConfig {

	/** Seconds a request may wait for its response before it fails with "timedout". */
	private int requestTimeout = 30;

	public int getRequestTimeout() {
		return requestTimeout;
	}

	public void setRequestTimeout(int requestTimeout) {
		this.requestTimeout = requestTimeout;
	}
}
