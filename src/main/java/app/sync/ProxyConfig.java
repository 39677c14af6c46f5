package app.sync;

/**
 * How a connection reaches the network: directly, or through an HTTP proxy with optional
 * credentials.
 */
public interface ProxyConfig {

	/** True if connections go through a proxy. */
	boolean isProxy();

	String getProxyHost();

	int getProxyPort();

	/** True if the proxy needs a user name and password. */
	boolean hasCredentials();

	String getProxyUser();

	String getProxyPassword();

	default String getProxyUserName() {
		return getProxyUser();
	}
}
