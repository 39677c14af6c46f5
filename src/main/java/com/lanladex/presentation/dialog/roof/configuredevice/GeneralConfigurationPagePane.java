package com.lanladex.presentation.dialog.roof.configuredevice;

import app.sync.AppHost;
import app.sync.CancelException2;
import app.sync.ConnectDeviceListener;
import app.sync.DeviceNameModifyListener;
import app.sync.DeviceView;
import app.sync.EventType;
import app.sync.FeedbackException;
import app.sync.FileItem3;
import app.sync.FileItemListener;
import app.sync.Messages3;
import app.sync.RefreshDeviceTask;
import app.sync.RoofDevice;
import app.sync.ToggleDeviceListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The general page of the device configuration dialog: the device's name, with a button that
 * applies a new one, and the state of the connection, with a button that connects. The page
 * shows the device afresh whenever the device reports a change.
 */
public class GeneralConfigurationPagePane implements DisposeListener {

	public static final Logger log = LoggerFactory.getLogger(GeneralConfigurationPagePane.class);

	private final DeviceView device;
	private final Composite container;
	private final Text nameField;
	private final Button applyButton;
	private final Label statusLabel;
	private final Button connectButton;
	private final FileItemListener deviceListener = new FileItemListener() {
		public void onEvent(FileItem3 item, EventType type, Object data) {
			if (!container.isDisposed()) {
				container.getDisplay().asyncExec(new RefreshDeviceTask(GeneralConfigurationPagePane.this));
			}
		}
	};

	public GeneralConfigurationPagePane(Composite parent, DeviceView device) {
		this.device = device;
		container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(3, false));
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		new Label(container, SWT.NONE).setText(Messages3.getString("RoofConfigureDevice.general.name"));
		nameField = new Text(container, SWT.BORDER);
		nameField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		nameField.setText(device.getDisplayName());
		applyButton = new Button(container, SWT.PUSH);
		applyButton.setText(Messages3.getString("RoofConfigureDevice.general.apply"));

		new Label(container, SWT.NONE).setText(Messages3.getString("RoofConfigureDevice.general.status"));
		statusLabel = new Label(container, SWT.NONE);
		statusLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		connectButton = new Button(container, SWT.PUSH);
		connectButton.setText(Messages3.getString("RoofConfigureDevice.general.connect"));

		nameField.addModifyListener(new DeviceNameModifyListener(this));
		applyButton.addSelectionListener(new ToggleDeviceListener(this));
		connectButton.addSelectionListener(new ConnectDeviceListener(this));
		device.getRoofDevice().addListener(deviceListener);
		container.addDisposeListener(this);
		refresh(this);
	}

	public DeviceView getDevice() {
		return device;
	}

	public Shell getShell() {
		return container.getShell();
	}

	public void showError(FeedbackException e) {
		AppHost.getMainWindow().showError(container, e.getMessage());
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		device.getRoofDevice().removeListener(deviceListener);
	}

	public static Text getNameField(GeneralConfigurationPagePane pane) {
		return pane.nameField;
	}

	/** The name typed for the device, trimmed; an empty name is refused with a message. */
	public static String readName(GeneralConfigurationPagePane pane) throws CancelException2 {
		String name = pane.nameField.getText().trim();
		if (name.length() == 0) {
			AppHost.getMainWindow().showWarning(pane.container,
					Messages3.getString("RoofConfigureDevice.general.rename.title"),
					Messages3.getString("RoofConfigureDevice.general.emptyName"));
			throw new CancelException2();
		}
		return name;
	}

	/** The typed name has changed: it can be applied while it differs from the device's. */
	public static void onNameChanged(GeneralConfigurationPagePane pane) {
		pane.applyButton.setEnabled(pane.device.isNameChanged());
	}

	/** The device took the new name. */
	public static void onApplied(GeneralConfigurationPagePane pane) {
		refresh(pane);
	}

	/** The device refused the new name: it is told, and the device's name shows again. */
	public static void onRejected(GeneralConfigurationPagePane pane) {
		AppHost.getMainWindow().showWarning(pane.container,
				Messages3.getString("RoofConfigureDevice.general.rename.title"),
				Messages3.getString("RoofConfigureDevice.general.rename.refused", pane.nameField.getText()));
		pane.device.setName(pane.device.getDisplayName());
		pane.nameField.setText(pane.device.getDisplayName());
		refresh(pane);
	}

	/** Shows the device as it is now: its name unless a new one is being typed, and its state. */
	public static void refresh(GeneralConfigurationPagePane pane) {
		if (pane.container.isDisposed()) {
			return;
		}
		RoofDevice roofDevice = pane.device.getRoofDevice();
		if (!pane.device.isNameChanged() && !pane.nameField.getText().equals(roofDevice.getLabel())) {
			pane.nameField.setText(roofDevice.getLabel());
		}
		pane.applyButton.setEnabled(pane.device.isNameChanged());
		String status;
		if (roofDevice.isConnecting()) {
			status = "RoofConfigureDevice.general.connecting";
		} else if (roofDevice.isConnected()) {
			status = "RoofConfigureDevice.general.connected";
		} else {
			status = "RoofConfigureDevice.general.notConnected";
		}
		pane.statusLabel.setText(Messages3.getString(status));
		pane.connectButton.setEnabled(!roofDevice.isConnected() && !roofDevice.isConnecting());
		pane.container.layout(true, true);
	}
}
