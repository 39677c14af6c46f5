/*
 * On selection, opens the storage model's info location through the FileBrowser service on the
 * event's display.
 */
package app.sync;

import com.lanladex.presentation.dialog.preferences.storage.MyStoragePreferencesPagePane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class ShowStorageInfoListener extends SelectionAdapter {

	final MyStoragePreferencesPagePane storagePane;
	
	public ShowStorageInfoListener(MyStoragePreferencesPagePane storagePane) {
		this.storagePane = storagePane;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		// The location is read at click time, so it reflects the model's current value.
		AppHost.getService(FileBrowser.class).open(e.display,
				storagePane.getFacade().getStorageModel().getInfoLocation());
	}
	
}
