package app.sync;

/**
 * The configuration without a proxy: connections go straight to the server.
 */
public final class DirectProxyConfig implements ProxyConfig {

	@Override
	public boolean isProxy() {
		return false;
	}

	/** There is no proxy host; null. */
	@Override
	public String getProxyHost() {
		return null;
	}

	/** There is no proxy port; 0. */
	@Override
	public int getProxyPort() {
		return 0;
	}

	@Override
	public boolean hasCredentials() {
		return false;
	}

	@Override
	public String getProxyUser() {
		return null;
	}

	@Override
	public String getProxyPassword() {
		return null;
	}
}
