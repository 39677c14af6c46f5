/*
 * Three-way sync resolver: besides the source and target, it consults an EntryStore holding the
 * last agreed state of each node, so it can tell which side changed since the previous sync.
 * decide locks the path, asks chooseMerge whether filters or tabu block the item, then lets
 * resolveSync compare both sides with the stored entry, pick an action and update the store where
 * the sides already agree. decideAll runs decide for every child name and drops store records for
 * names that vanished from both sides.
 */
package app.sync;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.slf4j.Logger;

import lombok.SneakyThrows;

public class LockingSyncManager implements LockingMergeResolver, Disposable {

	private EntryStore store;

	/**
	 * NodeRefs currently being decided; lock waits while a ref is present, and unlock wakes the
	 * waiters.
	 */
	private final HashSet<NodeRef> pendingLocks;

	private Logger logger;

	public LockingSyncManager(EntryStore store) {
		this.store = store;
		this.pendingLocks = new HashSet<NodeRef>();
	}

	public LockingSyncManager(File snapshotDirectory, String name, Logger userLogger)
			throws DbSyncException {
		// Builds its own DbEntryStore in the snapshot directory under the given name.
		this(new DbEntryStore(snapshotDirectory, name, userLogger));
		this.logger = userLogger;
	}

	@Override
	public SyncAction2 decide(final SyncItem s, final SyncItem t, final NodeRef ref,
			SyncFilter filter) throws DbSyncException {
		// Held for the whole decision, including store reads and writes, and released in finally
		// even when an exception is thrown.
		lock(ref);
		try {
			if (!ref.isRoot()) {
				assert (s.getFileName().equals(t.getFileName())) : "can not decide on items with different names "
						+ s.getFileName() + " " + t.getFileName() + " " + ref;
				assert (ref.getName().equals(s.getFileName())) : "can not decide on wrong items s "
						+ s.getFileName() + " " + ref;
				assert (ref.getName().equals(t.getFileName())) : "can not decide on wrong items t "
						+ t.getFileName() + " " + ref;
			}
			MergeDecision chooseMerge = chooseMerge(s, t, ref, filter);
			return resolveSync(s, t, chooseMerge.isConflict(), ref, chooseMerge.getReason());
		} finally {
			unlock(ref);
		}
	}

	@Override
	public Collection<SyncAction2> decideAll(Map<ElementType, SyncItem> sourceMap, SyncItem s,
			Map<ElementType, SyncItem> targetMap, SyncItem t, NodeRef parentRef, SyncFilter filter)
			throws DbSyncException {

		assert (sourceMap != null) : "see 0008731";

		HashMap<ElementType, SyncAction2> actions = new HashMap<ElementType, SyncAction2>();

		// Starts as the stored child names; each name seen in either map is removed, leaving only
		// names gone from both sides.
		Collection<ElementType> processed = store.getChildren(parentRef);

		for (SyncItem source : sourceMap.values()) {
			ElementType fileName = source.getFileName();
			NodeRef ref = new NodeRef(parentRef, fileName);
			SyncItem target = targetMap.get(fileName);
			if (target == null)
				target = new NonExistingItem(ref, t.getLocation());
			SyncAction2 resolve = decide(source, target, ref, filter);
			actions.put(fileName, resolve);
			processed.remove(fileName);
		}
		for (SyncItem target : targetMap.values()) {
			ElementType fileName = target.getFileName();
			if (sourceMap.containsKey(fileName))
				continue;

			SyncItem source = new NonExistingItem(new NodeRef(parentRef, fileName), s.getLocation());
			SyncAction2 resolve = decide(source, target, new NodeRef(parentRef, fileName), filter);
			actions.put(fileName, resolve);
			processed.remove(fileName);
		}
		// remove the ones that are in the back db but not in the source or
		// target.
		for (ElementType fileNode : processed) {
			// Each stale name is removed from the store, so it no longer counts as previously
			// synced.
			store.remove(new NodeRef(parentRef, fileNode));
		}

		return actions.values();
	}

	/**
	 * 
	 * @param s
	 *            source
	 * @param t
	 *            target
	 */
	private SyncAction2 resolveSync(final SyncItem s, final SyncItem t, boolean conflict,
			final NodeRef filePath, String reason) throws DbSyncException {

		// The stored entry acts as the common ancestor of the two sides.
		final NodeEntry entry = store.get(filePath);
		final NodeEntry sd = s.getNode();
		final NodeEntry td = t.getNode();

		// The root is recorded as a folder the first time it is seen and never produces any work.
		if (filePath.isRoot()) { // always a folder
			if (!store.get(filePath).exists()) {
				store.put(filePath, NodeEntry.ofType(ElementType.FOLDER));
			}
			// nothing to sync
			return new NothingAction(filePath, s, t, conflict, conflict, reason);
		}

		if (!conflict && (sd.exists() || td.exists())) {
			if (td.sameAs(sd)) // items equal, no need to sync
			{
				// and if the above mirroring is aligned with the entry, no need
				// to store it
				if (!entry.sameAs(td) || !entry.sameAs(sd)) {
					assert (sd.exists()) : "Sync3DB can not contain non existing elements"
							+ sd.toString();
					store.put(filePath, sd);
				}
				// nothing to sync
				return new NothingAction(filePath, s, t, conflict, conflict, "");
			} else {
				// ss and tt mark a side that differs from the stored entry. Example: stored v1,
				// source v2, target v1 gives ss=true and tt=false, so createDelete(s, t) copies
				// the source over the target.
				boolean ss = !sd.sameAs(entry);
				boolean tt = !td.sameAs(entry);
				reason = "S: " + s.getLocation().getName() + " " + sd.describe() + "-T: "
						+ t.getLocation().getName() + " " + td.describe() + "-E: "
						+ entry.describe();
				// Both sides changed since the last sync, so createUpdate builds a two-way
				// conflict or a creation.
				if (ss && tt) // both items differ from the stored entry
				{
					return createUpdate(filePath, s, t, reason);
				} else if (ss) // item in source has changed
				{
					return createDelete(filePath, s, t, reason);
				} else if (tt) // item in target has changed
				{
					// Arguments are swapped so the changed target is copied back to the source.
					return createDelete(filePath, t, s, reason);
				} else {
					logger.error("Impossible conflict detected. Entry: " + entry + " Source:" + sd
							+ " Target: " + td);
					// Falls back to treating both sides as changed.
					return createUpdate(filePath, s, t, reason);
				}
			}
		} else // conflict, or neither item exists
		{
			// A blocked or doubly absent item is dropped from the store, so the next run has no
			// stored entry to compare against.
			if (entry.exists()) {
				store.remove(filePath);
			}
			return new NothingAction(filePath, s, t, conflict, conflict, reason);
		}
	}

	/**
	 * The source is checked first (filter, then tabu); a missing source skips those checks. The
	 * target is checked only if nothing is blocked yet, and its reason is appended after a dash.
	 * Example: an accepted, non-tabu source with a tabu target gives a conflict with reason
	 * None-Tabu.
	 */
	protected static MergeDecision chooseMerge(final SyncItem s, final SyncItem t,
			final NodeRef ref, SyncFilter filter) {
		boolean conflict;
		String reason = " ";
		if (s.getNode().exists()) {
			if (!filter.accepts(s, ref)) {
				conflict = true;
				if (ReasonFilter.class.isInstance(filter))
					reason = ((ReasonFilter) filter).getReason();
				else
					reason = "CnbD";
			} else {
				if (s.isTabu()) {
					reason = "Tabu";
					conflict = true;
				} else {
					conflict = false;
					reason = "None";
				}
			}
		} else {
			conflict = false;
			reason = "Dead ites dont get filtered";
		}

		if (!conflict && t.getNode().exists()) {
			if (!filter.accepts(t, ref)) {
				conflict = true;
				if (ReasonFilter.class.isInstance(filter))
					reason += "-" + ((ReasonFilter) filter).getReason();
				else
					reason += "-CnbD";
			} else if (t.isTabu()) {
				conflict = true;
				reason += "-Tabu";
			}
		}
		return new MergeDecision(conflict, reason);
	}

	/**
	 * When both exist and the target is a folder, the folder side is passed first to
	 * TwoWayConflictAction; the assert rules out two folders.
	 */
	private SyncAction2 createUpdate(NodeRef filePath, SyncItem s, SyncItem t, String reason) {

		boolean sExists = s.getNode().exists();
		boolean tExists = t.getNode().exists();
		assert (sExists || tExists);

		if (sExists && tExists) {
			if (t.isFolder()) {
				assert (!s.isFolder());
				return new TwoWayConflictAction(filePath, t, s, false, false, reason);
			} else {
				return new TwoWayConflictAction(filePath, s, t, false, false, reason);
			}
		} else if (sExists) {
			// The missing side must be a NonExistingItem for this cast.
			return new CreationAction(filePath, s, (NonExistingItem) t, false, false, reason);
		} else {
			assert (tExists);
			return new CreationAction(filePath, t, (NonExistingItem) s, false, false, reason); // target
																								// creates
																								// source
		}
	}

	/**
	 * Copies s onto t: replace if t exists, create if it does not, and DeletionAction when s
	 * itself is gone.
	 */
	private SyncAction2 createDelete(NodeRef filePath, SyncItem s, SyncItem t, String reason) {
		if (s.getNode().exists()) {
			if (t.getNode().exists()) {
				return new ReplaceAction(filePath, s, t, false, false, reason);
			} else {
				return new CreationAction(filePath, s, (NonExistingItem) t, false, false, reason);
			}
		} else {
			return new DeletionAction(filePath, s, t, false, false, reason);
		}
	}

	/**
	 * Closes and drops the store at most once, then empties the lock set.
	 */
	public synchronized void dispose() {
		if (store != null) {
			store.close();
			store = null;
		}
		pendingLocks.clear();
	}

	@Override
	public void afterCreate(SyncAction2 action, SyncContext ctx) {
		// After a creation whose target existed under a non-root parent, the parent's stored
		// record is dropped; any exception is ignored.
		if (action.getType() == ActionType.CREATION) {
			if (action.getPath().getParentRef().equals(NodeRef.ROOT) == false) {

				if (((CreationAction) action).isTargetExists() == true) {
					try {
						store.remove(action.getPath().getParentRef());
					} catch (Exception ex) {
						// ignored
					}
				}
			}

		}
	}

	@Override
	public void beforeApply(SyncAction2 action, SyncContext ctx) {

	}

	@Override
	public void apply(SyncAction2 action, SyncContext ctx) {
		try {
			// The action is given the store to apply itself to; any exception is ignored.
			action.apply(store);
		} catch (Exception ex) {
			// ignored
		}
	}

	@Override
	public void close() {
		dispose();
	}

	@Override
	@SneakyThrows
	public void lock(NodeRef realTarget) {
		// Waits on pendingLocks until no other caller holds this ref, then claims it;
		// @SneakyThrows covers InterruptedException from wait.
		synchronized (pendingLocks) {
			while (pendingLocks.contains(realTarget))
				pendingLocks.wait();
			pendingLocks.add(realTarget);
		}
	}

	@Override
	public synchronized void unlock(NodeRef realTarget) {
		synchronized (pendingLocks) {
			pendingLocks.remove(realTarget);
			pendingLocks.notifyAll();
		}
	}

}
