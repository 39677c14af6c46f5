/*
 * Handles the StorageDetailsDialog's expired-items checkbox: refills the tables to match it, then
 * saves its state to the model settings, which createContents reads for the initial selection.
 */
package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExpiredItemsListener extends SelectionAdapter {
	final StorageDetailsDialog dialog;
	
	private final StorageDetailsModel model;
	
	ExpiredItemsListener(StorageDetailsDialog dialog, StorageDetailsModel model) {
		this.dialog = dialog;
		this.model = model;
	}

	public void widgetSelected(SelectionEvent e) {
		dialog.refreshTables();
		model.getSettings().setShowExpiredItems(dialog.expiredItemsCheckbox.getSelection());
	}
	
}
