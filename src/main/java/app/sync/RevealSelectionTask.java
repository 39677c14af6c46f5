package app.sync;

import java.util.Map;
import java.util.Set;

/**
 * Shows, on the UI thread, the one folder that a restore put its items back into.
 */
class RevealSelectionTask implements Runnable {
	final RestoreParentAction action;
	private final Selection selection;
	private final Map<NodeContent, Set<FileNode>> lockedFolders;

	RevealSelectionTask(RestoreParentAction action, Selection selection, Map<NodeContent, Set<FileNode>> lockedFolders) {
		this.action = action;
		this.selection = selection;
		this.lockedFolders = lockedFolders;
	}

	@Override
	public void run() {
		for (NodeContent parent : lockedFolders.keySet()) {
			action.revealSelection(selection, parent);
		}
	}
}
