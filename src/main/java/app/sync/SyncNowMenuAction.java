package app.sync;

import org.eclipse.swt.widgets.Menu;

/**
 * The separator of a sync context menu, between the entries on the sync itself and those on its
 * folders. The menu places it only after an available entry.
 */
class SyncNowMenuAction extends SeparatorAction {

	SyncNowMenuAction(ActionHost host) {
		build(host, null);
	}

	/** Places the separator at the end of the menu. */
	MenuAction attachToMenu(Menu menu) {
		return addToMenu(menu);
	}
}
