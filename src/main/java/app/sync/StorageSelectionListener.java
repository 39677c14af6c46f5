/*
 * Each selection opens a new GroupStorageDetailsPage2 on the pane's shell, for the storage held by
 * the pane's storage model at that moment.
 */
package app.sync;

import com.lanladex.presentation.dialog.manage.BusinessStoragePane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection listener that opens the storage details of the
 * storage pane.
 */
public class StorageSelectionListener extends SelectionAdapter {
    final BusinessStoragePane pane;

    public StorageSelectionListener(BusinessStoragePane pane) {
        this.pane = pane;
    }

    public void widgetSelected(SelectionEvent e) {
        new GroupStorageDetailsPage2(pane.getShell(), BusinessStoragePane.getStorageModel(
                pane).getStorage()).open();
    }

}
