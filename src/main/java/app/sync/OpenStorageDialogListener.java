/*
 * Opens a StorageDetailsDialog on the storage pane's shell, built from the facade's details model,
 * each time the control is selected; a new dialog is created per selection and waitForClose is
 * called on it right after open.
 */
package app.sync;

import com.lanladex.presentation.dialog.preferences.storage.MyStoragePreferencesPagePane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class OpenStorageDialogListener extends SelectionAdapter {

	final MyStoragePreferencesPagePane storagePane;
	
	public OpenStorageDialogListener(MyStoragePreferencesPagePane storagePane) {
		this.storagePane = storagePane;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		StorageDetailsDialog dialog = new StorageDetailsDialog(storagePane.getShell(),
				storagePane.getFacade().getDetailsModel());
		dialog.open();
		dialog.waitForClose();
	}
	
}
