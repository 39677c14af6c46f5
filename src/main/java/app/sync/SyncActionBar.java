package app.sync;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * The toolbar of the sync and backup overview pages (the texts of its actions are the
 * "SyncOverviewWindow" ones): adding a backup folder or a synchronization, and the actions on the
 * host's selected task. A button is enabled while its action is available; update checks again.
 */
class SyncActionBar {

	private final Composite bar;
	private final Map<Button, BooleanSupplier> available = new LinkedHashMap<Button, BooleanSupplier>();

	SyncActionBar(Composite parent, SyncActionHost host) {
		bar = new Composite(parent, SWT.NONE);
		bar.setLayout(new RowLayout());
		AddBackupFolderAction addBackup = new AddBackupFolderAction(host);
		add(addBackup.getText(), addBackup.getToolTipText(), addBackup::isAvailable, addBackup::execute);
		AddSynchronizationAction addSync = new AddSynchronizationAction(new MenuContext(host.getShell(), host.getHost()));
		add(addSync.getText(), addSync.getToolTipText(), addSync::isAvailable, addSync::execute);
		for (SyncAction action : new SyncAction[] { new BackupNowAction(host), new BackupSettingsAction(host),
				new ShowBackupStatsAction(host), new ShowOnDiskAction(host), new ShowInNavigatorAction(host),
				new RemoveBackupAction(host) }) {
			add(action.getText(), action.getToolTipText(), action::isAvailable, action::execute);
		}
		update();
	}

	private void add(String text, String toolTip, BooleanSupplier isAvailable, Runnable execute) {
		final Button button = new Button(bar, SWT.PUSH);
		button.setText(text);
		button.setToolTipText(toolTip);
		button.addListener(SWT.Selection, e -> {
			// the selection may have changed since the buttons were last updated
			if (isAvailable.getAsBoolean()) {
				execute.run();
			}
			if (!bar.isDisposed()) {
				update();
			}
		});
		available.put(button, isAvailable);
	}

	/** Enables the buttons whose actions are available for the host's selection now. */
	void update() {
		for (Map.Entry<Button, BooleanSupplier> entry : available.entrySet()) {
			entry.getKey().setEnabled(entry.getValue().getAsBoolean());
		}
	}

	Composite getControl() {
		return bar;
	}
}
