/*
 * Selection handler for a link control that asks the FileBrowser service to open a URL fixed at
 * construction, on the link's display.
 */
package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Link;

class OpenLinkListener extends SelectionAdapter {

	final OptionsPane owner;

	private final Link linkControl;

	private final String url;

	OpenLinkListener(OptionsPane owner, Link wspLink, String url) {
		super();
		this.owner = owner;
		this.linkControl = wspLink;
		this.url = url;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The service is looked up on every click rather than cached in a field.
		AppHost.getService(FileBrowser.class).openUrl(this.linkControl.getDisplay(), this.url);
	}
}
