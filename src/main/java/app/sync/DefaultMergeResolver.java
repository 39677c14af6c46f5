/*
 * Turns a source/target item pair into a one-way SyncAction2 that makes the target follow the
 * source, with no stored history. decide first blocks items that are tabu or rejected by the
 * filter, then compares the two node entries. decideAll pairs children by name across both maps,
 * fills gaps with NonExistingItem and calls decide for each pair.
 */
package app.sync;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DefaultMergeResolver implements MergeResolver {

	public DefaultMergeResolver() {
	}

	@Override
	public SyncAction2 decide(final SyncItem s, final SyncItem t, final NodeRef ref,
			SyncFilter filter) {
		// Root refs are exempt from the name checks.
		if (!ref.isRoot()) {
			assert (s.getFileName().equals(t.getFileName())) : "can not decide on items with different names"
					+ s.getFileName() + " " + t.getFileName() + " " + ref;
			assert (ref.getName().equals(s.getFileName())) : "can not decide on wrong items s "
					+ s.getFileName() + " " + ref;
			assert (ref.getName().equals(t.getFileName())) : "can not decide on wrong items t "
					+ t.getFileName() + " " + ref;
		}
		boolean conflict;
		String reason;
		NodeEntry sd = s.getNode();
		NodeEntry td = t.getNode();

		// isTabu and getNode().exists() are separate checks. Conflict-free only when the
		// source is not tabu and the item is the root, its node is absent, or the filter
		// accepts it.
		if (!s.isTabu() && (ref.isRoot() || !sd.exists() || filter.accepts(s, ref))) {
			conflict = false;
			reason = "None";
		} else {
			// Tabu takes priority over the filter reason; a ReasonFilter supplies its own text,
			// and other filters give the fixed code CnbD.
			conflict = true;
			if (s.isTabu()) {
				reason = "Tabu";
			} else {
				if (ReasonFilter.class.isInstance(filter))
					reason = ((ReasonFilter) filter).getReason();
				else
					reason = "CnbD";
			}
		}

		if (conflict) {
			// A blocked item with an existing target still yields a DeletionChange flagged as a
			// conflict; otherwise nothing is done.
			if (td.exists()) {
				return new DeletionChange(ref, s, t, true, false, reason);
			} else {
				return new NothingAction(ref, s, t, true, false, reason);
			}
		}

		reason = "S:" + s.getLocation().getName() + " " + sd.describe() + "-T: "
				+ t.getLocation().getName() + " " + td.describe();
		// Worked cases: both exist and differ gives ReplaceAction; only the source exists gives
		// CreationAction, which casts the target to NonExistingItem; only the target exists gives
		// DeletionChange.
		if (ref.isRoot() || sd.sameAs(td))
		{
			return new NothingAction(ref, s, t, false, false, reason);
		} else {
			if (sd.exists() && td.exists()) {
				return new ReplaceAction(ref, s, t, false, false, reason);
			} else if (sd.exists()) {
				return new CreationAction(ref, s, (NonExistingItem) t, false, false, reason);
			} else
			{
				return new DeletionChange(ref, s, t, false, false, reason);
			}
		}
	}

	@Override
	public Collection<SyncAction2> decideAll(Map<ElementType, SyncItem> sourceItems, SyncItem s,
			Map<ElementType, SyncItem> targetItems, SyncItem t, NodeRef parenttRef, SyncFilter filter) {
		HashMap<ElementType, SyncAction2> actions = new HashMap<ElementType, SyncAction2>();

		for (SyncItem source : sourceItems.values()) {

			ElementType fileName = source.getFileName();
			NodeRef ref = new NodeRef(parenttRef, fileName);
			SyncItem target = targetItems.get(fileName);
			if (target == null)
				target = new NonExistingItem(ref, t.getLocation());
			SyncAction2 resolve = decide(source, target, ref, filter);
			actions.put(fileName, resolve);
		}
		for (SyncItem target : targetItems.values()) {
			ElementType fileName = target.getFileName();
			if (sourceItems.containsKey(fileName))
				continue;

			// A target-only name gets a NonExistingItem source, so decide sees it as absent on the
			// source side.
			SyncItem source = new NonExistingItem(new NodeRef(parenttRef, fileName),
					s.getLocation());
			SyncAction2 resolve = decide(source, target, new NodeRef(parenttRef, fileName), filter);
			actions.put(fileName, resolve);
		}
		// The map is keyed by name, so each name yields exactly one action.
		return actions.values();
	}

}
