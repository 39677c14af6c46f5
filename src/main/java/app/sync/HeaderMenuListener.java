package app.sync;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;

/**
 * Opens the menu of the details view's header: one check item per column, the shown ones first in
 * their order, then the others by title. Checking an item adds its column, unchecking removes it.
 */
public class HeaderMenuListener implements Listener {
	final DetailsView detailsView;

	public HeaderMenuListener(DetailsView detailsView) {
		this.detailsView = detailsView;
	}

	@Override
	public void handleEvent(Event event) {
		Table table = DetailsView.getTable(detailsView);
		Point point = table.toControl(event.x, event.y);
		// Only a click on the header opens this menu; the header starts at the client area's top,
		// which on GTK lies above y = 0, the first row's top.
		int top = table.getClientArea().y;
		if (point.y < top || point.y >= top + table.getHeaderHeight()) {
			return;
		}
		Menu menu = new Menu(table.getShell(), SWT.POP_UP);
		List<ColumnKey> selected = new ArrayList<ColumnKey>(DetailsView.getSelectedColumns(detailsView));
		List<ColumnKey> keys = new ArrayList<ColumnKey>(Arrays.asList(ColumnKey.values()));
		Collections.sort(keys, new DisplayNameComparator(this, selected));
		for (ColumnKey key : keys) {
			MenuItem item = new MenuItem(menu, SWT.CHECK);
			item.setText(DetailsView.getColumnDescriptors(detailsView).get(key).getDisplayName());
			item.setSelection(selected.contains(key));
			item.addListener(SWT.Selection, new ColumnToggleListener(this, item, selected, key));
		}
		addItems(menu);
		menu.setLocation(event.x, event.y);
		menu.setVisible(true);
		event.doit = false;
	}

	/** Adds the items that follow the columns; the plain header menu has none. */
	protected void addItems(Menu menu) {
	}
}
