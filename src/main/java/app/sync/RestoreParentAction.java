/*
 * Restores locked, editable, unprotected selected nodes together with their locked ancestors.
 * Nodes are grouped by parent; for each group a locked parent must be confirmed, which restores
 * the chain of locked ancestors, and then the parent's children are updated with the selected
 * entries whose keys match the group. When exactly one group was handled, revealing the selection
 * is queued on the UI thread. A declined confirmation throws CancelException2, so later groups are
 * left untouched while earlier ones stay restored.
 */
package app.sync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class RestoreParentAction extends BaseAction {

	@Override
	public Action createAction(final ActionHost aWindow, final ActionParams params) {
		return super.buildAction(aWindow, ActionName.RESTORE_PARENT, params);
	}

	@Override
	public void performAction(final Selection selection, final int flags) throws InterruptedException, ItemException,
			CancelException2, FeedbackException {
		if (isPerformable(flags)) {
			try {
				// Parents are the map keys, so nodes sharing a parent are restored in one
				// updateChildren call.
				Map<NodeContent, Set<FileNode>> lockedFolders = findEditableItemsByParent();
				for (Iterator<Entry<NodeContent, Set<FileNode>>> it = lockedFolders.entrySet().iterator(); it.hasNext();) {
					Entry<NodeContent, Set<FileNode>> entry = it.next();
					NodeContent parent = entry.getKey();
					confirmRestore(parent);
					List<FileEntry> entries = new ArrayList<FileEntry>();
					// Matching compares every grouped node with every selected entry by key, so
					// the cost grows with both counts.
					List<FileEntry> entrySet = selection.getSelectedEntries();
					for (Iterator<FileNode> iterator = entry.getValue().iterator(); iterator.hasNext();) {
						FileNode node = iterator.next();
						for (Iterator<FileEntry> entryIterator = entrySet.iterator(); entryIterator.hasNext();) {
							FileEntry fileEntry = entryIterator.next();
							if (fileEntry.getKey().equals(node.getKey())) {
								entries.add(fileEntry);
							}
						}
					}
					parent.updateChildren(true, entries);
				}
				if (lockedFolders.size() == 1) {
					AppHost.asyncExec(new RevealSelectionTask(this, selection, lockedFolders));
				}
			} catch (CancelException e) {
				// A SilentCancelException ends the action quietly; any other CancelException is
				// turned into user feedback.
				if (!(e instanceof SilentCancelException)) {
					throw new FeedbackException(e);
				}
			}
		}
	}

	void revealSelection(final Selection selection, final NodeContent parent) {
		// A reference comparison: navigation happens only when the shown folder is not that very
		// parent object.
		if (selection.getCurrentFolder() != parent) {
			getAppContext().getNavigator().showFile(parent, selection.getCurrentItem());
		}
	}

	private void confirmRestore(final NodeContent parent) throws InterruptedException, ItemException, CancelException2, CancelException {
		// An unlocked parent needs neither a question nor an ancestor restore.
		if (parent.isLocked()) {
			if (getDialogs().confirm(
					getShell(),
					Messages3.getString("FileRestoreAction.Title"),
					Messages3.getString("FileRestoreAction.RestoreParent", //$NON-NLS-1$
							parent.getDisplayName()))) {
				restoreParents(parent);
			} else {
				throw new CancelException2();
			}
		}
	}

	/**
	 * Recurses before updating, so the topmost locked ancestor is restored first. Example: with A,
	 * B and C all locked and C's own parent B, restoring C first restores B, which first restores
	 * A under A's unlocked parent, then adds B under A, then C under B.
	 */
	private void restoreParents(final NodeContent parent) throws InterruptedException, ItemException, CancelException {
		assert parent.isLocked();
		NodeContent grandParent = parent.getParent();
		if (grandParent.isLocked()) {
			restoreParents(grandParent);
		}
		grandParent.updateChildren(false, Collections.singleton(new CompanyMembership(grandParent, parent.getElementKey())));
	}

	@Override
	protected boolean isEnabled() throws ItemException {
		// Requires an online sync service, at least one restorable node and an editable selection;
		// the grouping is recomputed on each call.
		return getAppContext().getSyncService().getStatus().isOnline() && !findEditableItemsByParent().isEmpty()
				&& getSelection().hasEditable();
	}

	private Map<NodeContent, Set<FileNode>> findEditableItemsByParent() throws ItemException {
		Map<NodeContent, Set<FileNode>> mapping = new HashMap<NodeContent, Set<FileNode>>();
		for (FileNode fileNode : getSelection().getFileNodes()) {
			try {
				// A node qualifies only if it is locked, its base entry allows editing and it is
				// not protected.
				if (fileNode.isLocked() && fileNode.getBaseEntry().getPermissions().allows(AccessMode.EDIT_ELEMENT)
						&& !SyncOperations.isProtected(fileNode)) {
					if (mapping.get(fileNode.getParent()) == null) {
						mapping.put(fileNode.getParent(), new HashSet<FileNode>());
					}
					mapping.get(fileNode.getParent()).add(fileNode);
				}
			} catch (LoadException ex) {
				// A LoadException from any node aborts the scan and is rethrown as the mapped
				// ItemException.
				throw ErrorMapper.map(ex);
			}
		}
		return mapping;
	}
}
