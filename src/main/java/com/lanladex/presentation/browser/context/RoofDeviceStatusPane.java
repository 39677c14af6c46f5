package com.lanladex.presentation.browser.context;

import app.sync.DeviceConnector;
import app.sync.DevicePasswordDialog;
import app.sync.DeviceStatus;
import app.sync.EventType;
import app.sync.FeedbackException;
import app.sync.FileItem3;
import app.sync.FileItemListener;
import app.sync.Messages3;
import app.sync.RoofDevice;
import app.sync.RoofStatusHoverListener;
import app.sync.RoofStatusMouseListener;
import app.sync.TransferStats;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * The status line of a NAS device in the browser's context area. Where the status can be
 * mended, a click does it: a device that is found but not connected is connected, a device
 * that wants the user's credentials asks for them.
 */
public class RoofDeviceStatusPane extends Composite implements DisposeListener {

	private final RoofDevice device;
	private final Label statusLabel;
	private final FileItemListener deviceListener = new FileItemListener() {
		public void onEvent(FileItem3 item, EventType type, Object data) {
			if (!isDisposed()) {
				getDisplay().asyncExec(new Runnable() {
					public void run() {
						refresh();
					}
				});
			}
		}
	};

	public RoofDeviceStatusPane(Composite parent, RoofDevice device) {
		super(parent, SWT.NONE);
		this.device = device;
		setLayout(new GridLayout(1, false));
		statusLabel = new Label(this, SWT.WRAP);
		statusLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		RoofStatusHoverListener hover = new RoofStatusHoverListener(this);
		RoofStatusMouseListener click = new RoofStatusMouseListener(this);
		addMouseTrackListener(hover);
		addMouseListener(click);
		statusLabel.addMouseTrackListener(hover);
		statusLabel.addMouseListener(click);
		device.addListener(deviceListener);
		addDisposeListener(this);
		refresh();
	}

	/** The device's status as it is now. */
	public static Status getStatus(RoofDeviceStatusPane pane) {
		RoofDevice device = pane.device;
		if (device.getStatus() == DeviceStatus.OFFLINE) {
			return new Status(pane, Status.OFFLINE);
		} else if (device.isConnecting() || device.isStartingUp()) {
			return new Status(pane, Status.CONNECTING);
		} else if (!device.isConnected()) {
			return new Status(pane, Status.DISCONNECTED);
		} else if (!device.isAuthenticated()) {
			return new Status(pane, Status.LOGIN);
		} else {
			return new Status(pane, Status.READY);
		}
	}

	/** Shows the device's status afresh. */
	public void refresh() {
		if (isDisposed()) {
			return;
		}
		statusLabel.setText(getStatus(this).getText());
		layout(true, true);
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		device.removeListener(deviceListener);
	}

	/** A status of the device, with what a click on it does. */
	public static final class Status {

		static final int OFFLINE = 0;
		static final int CONNECTING = 1;
		static final int DISCONNECTED = 2;
		static final int LOGIN = 3;
		static final int READY = 4;

		private static final String[] KEYS = { "RoofDeviceStatusPane.offline",
				"RoofDeviceStatusPane.connecting", "RoofDeviceStatusPane.disconnected",
				"RoofDeviceStatusPane.login", "RoofDeviceStatusPane.ready" };

		private final RoofDeviceStatusPane pane;
		private final int kind;

		Status(RoofDeviceStatusPane pane, int kind) {
			this.pane = pane;
			this.kind = kind;
		}

		public String getText() {
			return Messages3.getString(KEYS[kind], pane.device.getLabel());
		}

		/** A device found but not connected is connected by a click. */
		public boolean hasAction() {
			return kind == DISCONNECTED;
		}

		/** A device that wants the user's credentials asks for them on a click. */
		public boolean hasDialog() {
			return kind == LOGIN;
		}

		/** Connects the device; the connection is reset when that fails. */
		public void runAction() throws FeedbackException {
			try {
				DeviceConnector.connect(pane.getDisplay(), pane.device.getConnection());
			} catch (Exception e) {
				if (e instanceof InterruptedException) {
					Thread.currentThread().interrupt();
				}
				DeviceConnector.resetConnection(pane.getDisplay(), pane.device.getConnection());
				throw new FeedbackException(Messages3.getString("RoofDeviceStatusPane.connectFailed",
						pane.device.getLabel()), e, false);
			} finally {
				pane.refresh();
			}
		}

		/** Asks for the device's credentials and logs in with them. */
		public void openDialog(Shell shell) {
			DevicePasswordDialog dialog = new DevicePasswordDialog(shell, new TransferStats(pane.device));
			dialog.open();
			dialog.waitForClose();
			pane.refresh();
		}
	}
}
