package app.sync;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.TableItem;

class TableItemClickListener extends MouseAdapter {
    final ItemsPanel view;

    TableItemClickListener(ItemsPanel view) {
        this.view = view;
    }

    @Override
    public void mouseDown(MouseEvent e) {
        // Only the first row's column 5 is tested, so an empty table is ignored and rows need six
        // columns.
        if (view.table.getItemCount() == 0) {
            return;
        }
        TableItem item = view.table.getItems()[0];
        if (item.getBounds(5).contains(e.x, e.y)) {
            view.getModel().openSelected();
        }
    }
}
