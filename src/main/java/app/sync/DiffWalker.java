/*
 * Compares one node of two remote stores, and the subtrees beneath it, and turns each action the
 * MergeResolver decides into a SyncAction2 handed to the SyncWorker. visit looks the node up on
 * both sides, resolve decides the node itself, and walk recurses through the children of both
 * sides, matched by file name. Actions other than deletions are enqueued before their subtree is
 * walked and deletions after it, so a child's deletion is enqueued ahead of its parent's. Store
 * reads retry every 500 ms on RetryLaterException, other storage failures become
 * BackupTaskException, and a set interrupt flag aborts before deciding or enqueuing.
 */
package app.sync;

import java.util.HashMap;

import javax.annotation.Nonnull;

import org.slf4j.Logger;

public class DiffWalker implements TreeVisitor {

	private final RemoteFileStore left;
	private final RemoteFileStore right;
	private final Logger log;
	private final MergeResolver decider;
	private final SyncWorker queue;

	public DiffWalker(RemoteFileStore left, RemoteFileStore right,
			MergeResolver decider, Logger log, @Nonnull SyncWorker queue) {
		this.left = left;
		this.right = right;
		this.decider = decider;
		this.log = log;
		this.queue = queue;
	}

	@Override
	public void visit(NodeRef source, ScanFilter scanFilter)
			throws InterruptedException, BackupTaskException {
		// Each side yields null unless the node and all its ancestors below the root exist and
		// pass the filter; if either side is null, nothing is decided for this node.
		SyncItem leftItem = findItem(left, source, scanFilter);
		SyncItem rightItem = findItem(right, source, scanFilter);

		if (leftItem != null && rightItem != null) {
			resolve(leftItem, rightItem, source, scanFilter);
		} else {
			//Should be at least one item found in the tree
			assert !source.isRoot();
		}

	}

	private void resolve(SyncItem leftItem, SyncItem rightItem, NodeRef source,
			ScanFilter scanFilter) throws InterruptedException,
			BackupTaskException {
		SyncAction2 action = decide(leftItem, rightItem, source, scanFilter);

		// Non-deletion actions are enqueued before the children are walked; the root's own action
		// is never enqueued.
		if (!action.getType().equals(ActionType.DELETION)) {
			if (!source.isRoot()) {
				report(action);
			}
		}

		// A side that the action filters out is replaced by a NonExistingItem at the same
		// location, so the walk treats that side as having no children.
		SyncItem left = action.isSourceFiltered() ? new NonExistingItem(source,
				leftItem.getLocation()) : leftItem;
		SyncItem right = action.isTargetFiltered() ? new NonExistingItem(
				source, rightItem.getLocation()) : rightItem;

		walk(left, right, source, scanFilter, source.isRoot());


		// Deletions are enqueued only after the whole subtree, so children come before their
		// folder.
		if (action.getType().equals(ActionType.DELETION)) {
			if (!source.isRoot()) {
				report(action);
			}
		}

	}

	private void walk(SyncItem leftItem, SyncItem rightItem, NodeRef source,
			ScanFilter scanFilter, boolean isRoot) throws InterruptedException, BackupTaskException {

		// Missing, non-folder or deleted items give an empty map, so the other side's children
		// alone drive the decisions.
		HashMap<ElementType, SyncItem> leftChildren = childMap(leftItem, source);
		HashMap<ElementType, SyncItem> rightChildren = childMap(rightItem,
				source);

		try {
			if (Thread.currentThread().isInterrupted()) {
				throw new InterruptedException();
			}
			// decideAll receives both child maps and their parents; the last path element of each
			// returned action names the child it concerns.
			for (SyncAction2 action : decider.decideAll(leftChildren,
					leftItem, rightChildren, rightItem, source, scanFilter)) {

				boolean actionDeleled = action.getType().equals(
						ActionType.DELETION);
				if (!actionDeleled) {
					report(action);
				}

				/**
				 * In case there is no subtree for this node in source and target
				 * tree, there is no need to continue walking. The root
				 * directory case is special - its list of children must be
				 * processed always.
				 */
				if (isRoot || !action.getType().equals(ActionType.NOTHING)) {
					ElementType childName = action.getPath().getLastElement();
					NodeRef childRef = new NodeRef(source, childName);

					SyncItem leftChild;
					// A child comes from the map only if its side is present and not filtered out
					// by the action; otherwise a NonExistingItem in the parent's location stands
					// in for it.
					if (!action.isSourceFiltered()
							&& leftChildren.containsKey(childName)) {
						leftChild = leftChildren.get(childName);
					} else {
						leftChild = new NonExistingItem(childRef,
								leftItem.getLocation());
					}

					SyncItem rightChild;
					if (!action.isTargetFiltered()
							&& rightChildren.containsKey(childName)) {
						rightChild = rightChildren.get(childName);
					} else {
						rightChild = new NonExistingItem(childRef,
								rightItem.getLocation());
					}

					// isRoot is passed down unchanged, so a walk started at the root descends into
					// every child, even when the action is NOTHING.
					walk(leftChild, rightChild,
							new NodeRef(source, childName), scanFilter, isRoot);
				}
				if (actionDeleled) {
					report(action);
				}

			}

		} catch (DbSyncException e1) {
			// A DbSyncException from the decider ends the whole walk as a BackupTaskException.
			throw BackupTaskException.fromException(e1);
		}

	}

	private SyncAction2 decide(SyncItem leftItem, SyncItem rightItem,
			NodeRef nodeRef, ScanFilter scanFilter) throws InterruptedException,
			BackupTaskException {
		try {
			if (Thread.currentThread().isInterrupted()) {
				throw new InterruptedException();
			}
			SyncAction2 action = decider.decide(leftItem, rightItem, nodeRef,
					scanFilter);
			assert action != null : "decider can not return null";
			return action;
		} catch (DbSyncException e) {
			throw BackupTaskException.fromException(e);
		}

	}

	/**
	 * Resolves source, then each ancestor up to but not including the root, and returns source's
	 * item only if every one of them resolves and is accepted by the filter. For a/b it checks b,
	 * then a, then stops at the root; a rejected a makes the result null. A root source is
	 * returned without a filter check.
	 */
	private SyncItem findItem(RemoteFileStore store, NodeRef source,
			ScanFilter scanFilter) throws InterruptedException,
			BackupTaskException {
		SyncItem result = null;
		SyncItem syncItem = getItem(store, source);
		boolean first = true;
		for (NodeRef current = source; !current.isRoot() || first; current = current
				.getParent()) {
			if (first) {
				first = false;
				result = syncItem;
			} else {
				syncItem = getItem(store, current);
			}

			if (current.isRoot()) {
				break;
			}

			if (syncItem == null || !scanFilter.accepts(syncItem, current)) {
				result = null;
				break;
			}
		}

		return result;
	}

	private void report(SyncAction2 action) throws InterruptedException {

		// The interrupt flag is checked before every enqueue, so a cancelled walk stops producing
		// actions.
		if (Thread.currentThread().isInterrupted()) {
			throw new InterruptedException();
		}
		queue.enqueue(action);
	}

	private void logError(Logger log, String message) {
		if (log != null) {
			log.error(message);
		}
	}

	private SyncItem getItem(RemoteFileStore store, NodeRef node)
			throws InterruptedException, BackupTaskException {
		while (true) {
			try {
				// The store is synced before each lookup, including each retry.
				store.sync();

				SyncItem syncItem = store.resolve(node);

				// A tabu item aborts the task instead of being synced.
				if (syncItem.isTabu()) {

					throw BackupTaskException
							.fromException(new TabuItemException(null, node,
									store.getType(), "Item is Tabu"));
				}

				return syncItem;
			} catch (StorageException e) {

				// A deleted item is treated as absent rather than as an error.
				if (e instanceof FileDeletedException) {
					return new NonExistingItem(node, store);
				} else if (e instanceof ReadDeniedFileError) {
					logError(
							log,
							"Unable to read from:" + store.getType() + " at :"
									+ node);
					throw BackupTaskException.fromException(e);
				} else {
					logError(log, e.getMessage());
					throw BackupTaskException.fromException(e);
				}
			} catch (FatalSyncException e) {
				throw BackupTaskException.fromException(e);
			} catch (RetryLaterException e2) {
				// Retries without limit at 500 ms intervals; only an interrupt during the sleep
				// ends the loop.
				Thread.sleep(500);
			}
		}
	}

	private FileEnumeration openChildren(SyncItem leftItem, NodeRef source)
			throws InterruptedException, BackupTaskException {
		FileEnumeration children = null;

		while (true) {
			try {
				if (leftItem != null && leftItem.isFolder()) {
					children = leftItem.listChildren();
				}
				return children;

			} catch (StorageException e) {

				// A folder deleted between lookup and listing counts as having no children.
				if (e instanceof FileDeletedException) {
					return null;
				} else if (e instanceof ReadDeniedFileError) {
					logError(
							log,
							"Unable to read from" + source + " in "
									+ leftItem.getLocation().getType());
					throw BackupTaskException.fromException(e);
				} else {
					logError(log, e.getMessage());
					throw BackupTaskException.fromException(e);
				}
			} catch (RetryLaterException e2) {
				Thread.sleep(500);
			}

		}
	}

	/**
	 * Builds the name-to-item map for one side; a later child with the same file name replaces an
	 * earlier one.
	 */
	private HashMap<ElementType, SyncItem> childMap(SyncItem leftItem,
			NodeRef source) throws InterruptedException, BackupTaskException {
		HashMap<ElementType, SyncItem> leftChildren = new HashMap<ElementType, SyncItem>();
		FileEnumeration e = openChildren(leftItem, source);
		if (e != null) {
			while (e.hasMoreElements()) {
				try {
					SyncItem element = e.nextFile();
					leftChildren.put(element.getFileName(), element);
				} catch (StorageException e1) {
					// Every storage error except a deleted child aborts the walk; deleted children
					// are skipped.
					if (e1 instanceof ReadDeniedFileError ||
							e1 instanceof WriteDeniedFileError) {
							throw BackupTaskException
									.fromException(e1);
						}
					
					else if (e1 instanceof NoSpaceFileError){
						throw BackupTaskException
							.fromException(e1);
					}
						else if (!(e1 instanceof FileDeletedException)) {
						throw BackupTaskException
								.fromException(e1);
					}
				} catch (RetryLaterException e2) {
					// After the pause the loop checks hasMoreElements again and retries the
					// enumeration.
					Thread.sleep(500);
				}
			}
		}
		return leftChildren;
	}

}
