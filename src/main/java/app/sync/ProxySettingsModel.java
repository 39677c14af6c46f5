package app.sync;

/**
 * The model of the first-start proxy prompt (ProxySettingsDialog): its title and the proxy
 * settings that its "configure" link edits.
 */
public class ProxySettingsModel extends TextDialogModel {

	private final ProxySettings proxySettings;

	public ProxySettingsModel(ProxySettings proxySettings) {
		super(Messages3.getString("FirstStartupProxySettingsFacade.title"), null);
		this.proxySettings = proxySettings;
	}

	public ProxySettings getProxySettings() {
		return proxySettings;
	}
}
