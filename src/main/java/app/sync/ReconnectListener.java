package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.DirectoryDialog;

/**
 * Reconnects a sync to a folder of this computer: the chosen folder and this computer's name
 * take the place of the source shown in the properties dialog, and are saved with it.
 */
class ReconnectListener extends SelectionAdapter {
	private final BackupPropertiesPane owner;
	private final BackupProperties properties;

	ReconnectListener(BackupPropertiesPane owner, BackupProperties properties) {
		this.owner = owner;
		this.properties = properties;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		DirectoryDialog chooser = new DirectoryDialog(owner.getShell());
		chooser.setFilterPath(properties.getSourceName());
		String folder = chooser.open();
		if (folder != null) {
			owner.sourceFolderText.setText(folder);
			owner.sourceComputerText.setText(BackupProperties.thisComputer());
		}
	}
}
