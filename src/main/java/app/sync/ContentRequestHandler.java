package app.sync;

/**
 * The file system's content: its requests go to the servers, through the proxy of the given
 * settings where one is set.
 */
public class ContentRequestHandler {

	private final ProxySettings proxySettings;

	public ContentRequestHandler(ProxySettings proxySettings) {
		this.proxySettings = proxySettings;
	}

	ProxySettings getProxySettings() {
		return proxySettings;
	}
}
