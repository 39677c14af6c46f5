/*
 * On a selection in the storage preferences pane, locks the pane's input field and apply button,
 * then passes the field's current text to the StorageInputHandler.
 */
package app.sync;

import com.lanladex.presentation.dialog.preferences.storage.MyStoragePreferencesPagePane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class DisableStorageButtonsListener extends SelectionAdapter {

	final MyStoragePreferencesPagePane storagePane;
	
	private final StorageInputHandler callback;
	
	public DisableStorageButtonsListener(MyStoragePreferencesPagePane storagePane, StorageInputHandler callback) {
		this.storagePane = storagePane;
		this.callback = callback;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Both controls are disabled before submit, so they are already locked when the handler
		// receives the text.
		MyStoragePreferencesPagePane.getInputText(storagePane).setEnabled(false);
		MyStoragePreferencesPagePane.getApplyButton(storagePane).setEnabled(false);
		
		callback.submit(MyStoragePreferencesPagePane.getInputText(storagePane).getText());
	}
	
}
