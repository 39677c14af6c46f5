package app.sync;

import org.eclipse.swt.widgets.TreeItem;

/**
 * Takes a row out of the sync overview tree, on the tree's display thread. Disposing the row's
 * item also disposes the rows under it and detaches the row from its element.
 */
class RemoveRowRunnable implements Runnable {
	private final SyncTreeRow row;

	RemoveRowRunnable(SyncTreeRow row) {
		this.row = row;
	}

	@Override
	public void run() {
		TreeItem item = row.getItem();
		if (!item.isDisposed()) {
			item.dispose();
		}
	}
}
