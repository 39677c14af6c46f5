package app.sync;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Asks the server for the new actions in the streams of the given subscriptions' owners, and with
 * conflicts for each subscription's pending actions. The requester hands in the answers and then
 * completes the collector; the getters wait for that.
 */
public class ResultCollector extends BlockingResult<Void> {

	private final Map<ChildKey, List<ResultBatch>> byOwner = new HashMap<ChildKey, List<ResultBatch>>();
	private final Map<ChildKey, Long> ticks = new HashMap<ChildKey, Long>();
	private final Map<CacheKey, ResultBatch[]> byKey = new HashMap<CacheKey, ResultBatch[]>();
	/** Targets of the actions handed in since the last takeCallbacks. */
	private final Set<ChildKey> changed = new LinkedHashSet<ChildKey>();

	public ResultCollector(ResultRequester requester, Session2 session, boolean collectConflicts,
			Collection<Subscription> subscriptions) {
		requester.requestResults(this, subscriptions, collectConflicts, session);
	}

	/** The actions of an owner's stream, and the stream's tick they reach up to. */
	public synchronized void addOwnerResults(ChildKey owner, long tick, ResultBatch[] actions) {
		List<ResultBatch> list = byOwner.get(owner);
		if (list == null) {
			list = new ArrayList<ResultBatch>();
			byOwner.put(owner, list);
		}
		for (ResultBatch action : actions) {
			list.add(action);
			changed.add(action.getTarget());
		}
		Long known = ticks.get(owner);
		if (known == null || known < tick) {
			ticks.put(owner, tick);
		}
	}

	/** The pending actions of one subscription; an empty array when none is pending any more. */
	public synchronized void addConflicts(CacheKey key, ResultBatch[] actions) {
		byKey.put(key, actions);
		for (ResultBatch action : actions) {
			changed.add(action.getTarget());
		}
	}

	/** The pending actions of the subscription, or null when the server sent none for it. */
	public ResultBatch[] getResultsByKey(CacheKey key) {
		await();
		synchronized (this) {
			return byKey.get(key);
		}
	}

	public ResultBatch[] getResultsByOwner(ChildKey owner) {
		await();
		synchronized (this) {
			List<ResultBatch> list = byOwner.get(owner);
			return list == null ? new ResultBatch[0] : list.toArray(new ResultBatch[list.size()]);
		}
	}

	/** The tick the owner's stream was read up to; 0 when the server sent nothing for it. */
	public long getTick(ChildKey owner) {
		await();
		synchronized (this) {
			Long tick = ticks.get(owner);
			return tick == null ? 0 : tick;
		}
	}

	/** The targets of the actions found since the last call. */
	public synchronized Collection<ChildKey> takeCallbacks() {
		List<ChildKey> taken = new ArrayList<ChildKey>(changed);
		changed.clear();
		return taken;
	}

	private void await() {
		try {
			awaitResult();
		} catch (IndexException e) {
			throw new RuntimeException(e);
		}
	}
}
