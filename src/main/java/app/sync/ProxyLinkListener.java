package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** The "configure" anchor of the proxy prompt opens the proxy settings over it. */
class ProxyLinkListener extends SelectionAdapter {

	final ProxySettingsDialog dialog;

	ProxyLinkListener(ProxySettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if ("configure".equals(e.text)) {
			new ProxyDialog(dialog.getShell(), dialog.getModel().getProxySettings()).open();
		}
	}
}
