package app.sync;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * The device discovery wizard, which the browser's Devices row offers. Its first page lists the NAS
 * devices the discovery finds (ItemListPane, told of each new one). Next logs in to each listed
 * device not logged in yet while the progress page shows (ProgressPane: its DevicePasswordTask asks
 * the device's user name and password in the device password dialog, whose OK logs in). The last
 * page lists, for each logged-in device, the shares its user reaches (ShareFinishPane).
 */
public class DeviceDiscoveryWizard {

	private final Shell shell;
	private final Label header;
	private final Button next;
	private final PageListModel devices;
	private Composite page;
	private boolean finished;

	public DeviceDiscoveryWizard(Shell parent, DevicesContext context) {
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.PRIMARY_MODAL);
		shell.setText(Messages3.getString("DeviceDiscoveryWizard.title")); //$NON-NLS-1$
		shell.setLayout(new GridLayout(1, false));
		shell.setSize(500, 400);
		header = new Label(shell, SWT.NONE);
		header.setFont(Fonts.getInstance().getHeaderFont());
		header.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		next = new Button(shell, SWT.PUSH);
		next.setText(ButtonLabels.next());
		next.setLayoutData(new GridData(SWT.END, SWT.BOTTOM, false, false));
		next.addListener(SWT.Selection, e -> {
			if (finished) {
				shell.close();
			} else {
				logIn();
			}
		});
		devices = new PageListModel(context);
		final RoofManager manager = context.getRoofManager();
		manager.addListener(devices);
		shell.addListener(SWT.Dispose, e -> manager.removeListener(devices));
		new ItemListPane(show("DeviceDiscoveryWizardPageListPane.title"), devices, header()); //$NON-NLS-1$
	}

	public void open() {
		shell.open();
	}

	/** Shows a new page under the title of that key; its composite. */
	private Composite show(String titleKey) {
		if (page != null) {
			page.dispose();
		}
		header.setText(Messages3.getString(titleKey));
		page = new Composite(shell, SWT.NONE);
		page.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		page.moveAbove(next);
		return page;
	}

	private HeaderInfo header() {
		return new HeaderInfo(header.getText());
	}

	/** The progress page while a job logs in to the listed devices and reads their shares. */
	private void logIn() {
		next.setEnabled(false);
		final List<RoofDevice> found = devices.getDevices();
		final ProgressModel progress = new ProgressModel();
		new ProgressPane(show("DeviceDiscoveryWizardPageProgressPane.title"), progress, header()); //$NON-NLS-1$
		shell.layout(true, true);
		Thread job = new Thread(() -> {
			final List<ShareListModel> shares = new ArrayList<ShareListModel>();
			for (RoofDevice device : found) {
				if (!device.isAuthenticated() && !shell.isDisposed()) {
					progress.askCredentials(new TransferStats(device));
				}
				if (device.isAuthenticated()) {
					ShareListModel model = new ShareListModel(device);
					model.getShareAccesses();
					shares.add(model);
				}
			}
			AppHost.runIfWidgetAlive(shell, () -> finish(shares));
		}, "Device discovery"); //$NON-NLS-1$
		job.setDaemon(true);
		job.start();
	}

	/** The last page: under each logged-in device's name, its user's shares. */
	private void finish(List<ShareListModel> shares) {
		Composite last = show("DeviceDiscoveryWizardPageFinishPane.title"); //$NON-NLS-1$
		last.setLayout(new GridLayout(1, false));
		for (ShareListModel model : shares) {
			new Label(last, SWT.NONE).setText(model.getDevice().getLabel());
			Composite list = new Composite(last, SWT.NONE);
			list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			new ShareFinishPane(list, model, header());
		}
		finished = true;
		next.setText(ButtonLabels.done());
		next.setEnabled(true);
		shell.layout(true, true);
	}
}
