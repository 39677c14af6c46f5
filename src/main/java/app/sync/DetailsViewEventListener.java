/*
 * Rebuilds a details view when an event arrives. It reloads either the folder list or the file
 * list, depending on the view mode, and applies the saved state that matches. It then prepares the
 * view, applies the current sort index, refreshes the headers and clears all table items.
 */
package app.sync;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class DetailsViewEventListener implements Listener
{
	final DetailsHeaderMenuListener owner;

	DetailsViewEventListener(DetailsHeaderMenuListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void handleEvent(Event e)
	{
		if (DetailsView.isFolderView(this.owner.detailsView))
		{
			// The current list is copied into a new ArrayList before being set back, so the view
			// receives a separate list object with the same elements.
			DetailsView.setFolders(this.owner.detailsView, new ArrayList(DetailsView.getFolders(this.owner.detailsView)));
			DetailsView.applyState(this.owner.detailsView, DetailsView.getFolderState(this.owner.detailsView));
		}
		else
		{
			DetailsView.setFiles(this.owner.detailsView, new ArrayList(DetailsView.getFiles(this.owner.detailsView)));
			DetailsView.applyState(this.owner.detailsView, DetailsView.getFileState(this.owner.detailsView));
		}
		DetailsView.prepareView(this.owner.detailsView);
		int currentColumnIndex = DetailsView.getSortIndex(this.owner.detailsView);
		// The sort index is read after prepareView and applied before the headers are refreshed,
		// so the header refresh sees the current sort column.
		DetailsView.applyState(this.owner.detailsView, currentColumnIndex);
		DetailsView.refreshHeaders(this.owner.detailsView);
		DetailsView.getTable(this.owner.detailsView).clearAll();
	}
}
