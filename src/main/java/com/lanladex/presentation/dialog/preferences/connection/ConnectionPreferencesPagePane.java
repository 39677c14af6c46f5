package com.lanladex.presentation.dialog.preferences.connection;

import app.sync.BandwidthGuessListener;
import app.sync.BandwidthSettings;
import app.sync.ButtonFactory;
import app.sync.Messages3;
import app.sync.ProxySettings;
import app.sync.ProxySettingsDialog;
import app.sync.ProxySettingsModel;
import app.sync.TimeFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * The pane of the connection preferences page: whether the upload is limited and to what rate,
 * a button that guesses the limit from a measurement, and one that opens the proxy settings.
 */
public class ConnectionPreferencesPagePane extends Composite {

	private final BandwidthSettings settings;

	private final Button limited;

	private final Text rate;

	public ConnectionPreferencesPagePane(Composite parent, BandwidthSettings settings, final ProxySettings proxySettings) {
		super(parent, SWT.NONE);
		this.settings = settings;
		setLayout(new GridLayout(3, false));

		limited = ButtonFactory.createCheckbox(this, SWT.CHECK);
		limited.setText(Messages3.getString("BandwidthPropertiesFacade.LimitUpload")); //$NON-NLS-1$
		rate = ButtonFactory.createText(this, SWT.BORDER);
		GridData rateData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		rateData.widthHint = 100;
		rate.setLayoutData(rateData);
		Button guess = new Button(this, SWT.PUSH);
		guess.setText(Messages3.getString("BandwidthPropertiesFacade.GuessBandwidth")); //$NON-NLS-1$
		guess.addSelectionListener(new BandwidthGuessListener(this, guess, settings));

		Button proxy = new Button(this, SWT.PUSH);
		proxy.setText(Messages3.getString("ConnectionPreferences.proxy")); //$NON-NLS-1$
		proxy.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 3, 1));
		proxy.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				new ProxySettingsDialog(getShell(), new ProxySettingsModel(proxySettings)).open();
			}
		});
		updateFields();
	}

	/** Shows the settings' current limit. */
	public void updateFields() {
		limited.setSelection(settings.isOutrateLimited());
		rate.setText(TimeFormat.formatSize(settings.getOutrate()));
	}

	/**
	 * Takes what the fields say into the settings.
	 *
	 * @throws NumberFormatException if the rate is not a size
	 */
	public void applyFields() {
		settings.setOutrate((int) Math.min(Integer.MAX_VALUE, TimeFormat.parseSize(rate.getText())));
		settings.setOutrateLimited(limited.getSelection());
	}
}
