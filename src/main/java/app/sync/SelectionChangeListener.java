/*
 * Copies the combo's choice to the owner's interval picker: the selected index indexes
 * TimePeriod.all(), so the combo entries must follow that array's order.
 */
package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionChangeListener extends SelectionAdapter {
    final BackupPropertiesPane owner;
    
    SelectionChangeListener(BackupPropertiesPane owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.intervalPicker.setPeriod(TimePeriod.all()[owner.intervalCombo.getSelectionIndex()]);
    }
}
