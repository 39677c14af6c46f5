/*
 * Dialog that shows one message text with an internal configure link; selecting the link is
 * handled by a ProxyLinkListener that receives this dialog.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class ProxySettingsDialog extends AbstractDialog<ProxySettingsModel> {

	public ProxySettingsDialog(Shell parentShell, ProxySettingsModel model) {
		super(parentShell, model);
	}

	@Override
	protected void createContents(Composite container, ProxySettingsModel model) {
		container.setLayout(new GridLayout());

		Link message = ButtonFactory.createLink(container, SWT.NONE);
		message.setForeground(AppHost.getMainWindow().getTheme().getLinkColor());
		GridData messageData = new GridData(SWT.FILL, SWT.FILL, true, false);
		// 400 px preferred width for the message; the cell still fills any extra horizontal space.
		messageData.widthHint = 400;
		message.setLayoutData(messageData);
		// The anchor built by buildAnchor is inserted into the message text, so that anchor is the
		// part of the link that raises selection events.
		message.setText(Messages3.getString("FirstStartupProxySettingsFacade.message",
				Messages3.buildAnchor(LinkType.INTERNAL, "configure")));
		message.addSelectionListener(new ProxyLinkListener(this));
	}
}
