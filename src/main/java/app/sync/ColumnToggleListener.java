/*
 * Keeps a list of selected column keys in step with a menu item's check state. Each toggle adds or
 * removes one key, pushes the list to the owner's details view, and has the view rebuild its
 * columns and refresh. The list is the one passed in and is changed in place, so other code
 * holding it sees the change.
 */
package app.sync;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import java.util.List;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Listener that adds or removes a column key when its menu item is toggled
 * and updates the details view accordingly.
 */
class ColumnToggleListener implements Listener
{
	final HeaderMenuListener owner;
	private final MenuItem menuItem;
	private final List selected;
	private final ColumnKey key;


	ColumnToggleListener(HeaderMenuListener owner, MenuItem menuItem, List selected, ColumnKey key)
	{
		this.owner = owner;
		this.menuItem = menuItem;
		this.selected = selected;
		this.key = key;
	}

	@Override
	public void handleEvent(Event event)
	{
		// A checked item adds the key; only this branch also clears the content control after the
		// refresh.
		if (this.menuItem.getSelection())
		{
			this.selected.add(key);
			DetailsView.setSelectedColumns(owner.detailsView, this.selected);
			DetailsView.updateColumns(owner.detailsView);
			// The current column index is read back and set again after the columns are rebuilt
			// and before the refresh.
			int idx = DetailsView.getColumnIndex(owner.detailsView);
			DetailsView.setColumnIndex(owner.detailsView, idx);
			DetailsView.refreshView(owner.detailsView);
			DetailsView.getContentControl(owner.detailsView).clearAll();
		}
		else
		{
			this.selected.remove(key);
			DetailsView.setSelectedColumns(owner.detailsView, this.selected);
			DetailsView.updateColumns(owner.detailsView);
			int idx = DetailsView.getColumnIndex(owner.detailsView);
			DetailsView.setColumnIndex(owner.detailsView, idx);
			DetailsView.refreshView(owner.detailsView);
		}
	} // handleEvent
};
