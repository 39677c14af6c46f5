/*
 * Holds the session's subscriptions, one per CacheKey, and turns server results into notifications
 * for them. The constructor fetches all subscriptions and keeps one per key; updateSubscriptions
 * brings the map in line with a wanted key set; collectNewActions reads new actions or conflicts
 * per subscription, advances each tick and fires one change event; the submit methods send
 * subscriptions with changes. Every requester call here waits for its result before going on.
 */
package app.sync;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubscriptionManager {

	private static final Logger log = LoggerFactory.getLogger(SubscriptionManager.class);

	private final HashMap<CacheKey, Subscription> subscriptions;
	private final ItemStore itemStore;
	private final ChangeListener changeListener;
        private final ChildrenSource optionStore;

	// Set by tryCreateNotification when the last action could not be loaded
	private boolean loadFailed;

	public SubscriptionManager(SyncContext context, ResultRequester requester) {
		log.debug("Getting subscriptions");

		itemStore = context.getItemStore();
		changeListener = context.getChangeListener();
                optionStore = context.getChildrenSource();

		SubscriptionCollector collector = new SubscriptionCollector();
		Snapshot snapshot = context.getSnapshot();
		requester.requestSubscriptions(collector, snapshot.getSession());
		Subscription[] found = collector.awaitResult();

		log.debug("{} subscriptions found", found.length);

		subscriptions = new HashMap<>();
		for (Subscription subscription : found) {
                        log.debug("Found {}", subscription);

			Subscription old = subscriptions.put(subscription.toCacheKey(), subscription);

			// On a shared key the subscription with the greater lastChecked stays in the map (on a
			// tie the later one), and the other is passed to applySubscription.
			if (old != null) {
				if (old.getLastChecked() > subscription.getLastChecked()) {
					// Put the old subscription back in
					old = subscriptions.put(subscription.toCacheKey(), old);
				}

				applySubscription(requester, old, snapshot.getSession());
			}
		}
	}

	public void updateSubscriptions(ResultRequester requester, HashSet<CacheKey> added, Session2 sess) {
		// removed keeps the current subscriptions whose keys are not wanted; the caller's added
		// set is then cut down in place to keys without a subscription.
		HashMap<CacheKey, Subscription> removed = (HashMap<CacheKey, Subscription>) subscriptions.clone();
		removed.keySet().removeAll(added);

		added.removeAll(subscriptions.keySet());

                log.debug("Adding {} subscriptions", added.size());
		for (CacheKey key : added) {
			Subscription sub = createSubscription(requester, key.owner, key.target, key.type, sess.getBaseSession());
			subscriptions.put(sub.toCacheKey(), sub);
		}

                log.debug("Removing {} subscriptions", removed.size());
		for (Subscription updateMe : removed.values()) {
			// Each unwanted subscription goes to applySubscription before it leaves the map.
			applySubscription(requester, updateMe, sess.getBaseSession());
                        subscriptions.remove(updateMe.toCacheKey());
		}
	}

	/**
	 * Is there a subscription for the specified object
	 * @param streamKey the stream
	 * @param targetKey the target
	 * @param type the type of change/subscription
	 * @return true if an existing subscription matches the parameters
	 */
	public boolean isSubscribed(ChildKey streamKey, ChildKey targetKey, ChangeType type) {
		if (subscriptions.containsKey(new CacheKey(streamKey, targetKey, type))) {
			return true;
		}

		// Example: for target T in stream S, a key (S, T, NEW_COMMENT_AT_TARGET) or (S, S,
		// NEW_COMMENT_IN_ANY_SUBFOLDER) counts.
		if (type == ChangeType.NEW_COMMENT_AT_TARGET) {
			// a subscription on the stream itself for comments in any subfolder also counts
			return subscriptions.containsKey(new CacheKey(streamKey, streamKey, ChangeType.NEW_COMMENT_IN_ANY_SUBFOLDER));
		}

		return false;
	}

	public void applySubscription(ResultRequester requester, Subscription subscription, Session2 sess) {
		SubscriptionApplier applier = new SubscriptionApplier();
		requester.requestApply(applier, subscription, sess);
		applier.awaitResult();
	}

	public Subscription createSubscription(ResultRequester requester, ChildKey owner, ChildKey target, ChangeType type, Session2 sess) {
		Subscription result = new Subscription(target, owner, type);
		SubscriptionIdCollector update = new SubscriptionIdCollector();

		// getFirst blocks for the pair; its first value becomes the last-checked tick and its
		// second the id.
		requester.requestCreate(update, result, sess);

		// Update the subscription with what it should be
		result.updateLastChecked(update.getFirst());
		result.setId(update.getId());

		return result;
	}

	public void submitPendingConsumptions(ConsumptionSubmitter consumptionManager, Session2 sess) {
		ArrayList<Subscription> toSubmit = getPendingConsumptions();

                if (! toSubmit.isEmpty()) {
                    // Unlike submitConsumptions, dirty flags stay set and null is passed for
                    // changed subscriptions.
                    consumptionManager.submitChanges(null, // Don't add any changed subscriptions
                            toSubmit.toArray(new Subscription[toSubmit.size()]), sess);
                }
	}

	public void submitConsumptions(ConsumptionSubmitter consumptionManager, Session2 sess) {
		ArrayList<Subscription> toSubmit = getPendingConsumptions();

                if (! toSubmit.isEmpty()) {
                    consumptionManager.submitConsumed(toSubmit.toArray(new Subscription[toSubmit.size()]), sess);

                    // Dirty flags are cleared only after submitConsumed returns; if it throws,
                    // they stay pending.
                    for (Subscription registration : toSubmit) {
                        log.debug("Submitting consumptions for {}", registration);
                        registration.clearDirty();
                    }
                }
	}

	private ArrayList<Subscription> getPendingConsumptions() {
		log.debug("Considering submitting consumptions");
		ArrayList<Subscription> toSubmit = new ArrayList<Subscription>(subscriptions.size());
		for (Subscription subscription : subscriptions.values()) {
			if (subscription.hasChanges()) {
				toSubmit.add(subscription);
			}
		}
		return toSubmit;
	}

	public boolean hasPendingConsumptions() {
		for (Subscription subscription : subscriptions.values()) {
			if (subscription.hasChanges()) {
				return true;
			}
		}
		return false;
	}

	public List<Notification> collectNewActions(Snapshot snapshot, HashSet<ChildKey> filter, boolean collectConflicts, ResultRequester requester) {
		log.debug("Checking for new actions");

		final ArrayList<Notification> result = new ArrayList<Notification>();

		// build a collection of the subscriptions of interest
		Collection<Subscription> toProcess = filterSubscriptions(filter);

		// ask the collector to report either new actions or conflicts
		// and only those concerning the subscriptions of interest
		ResultCollector collector = new ResultCollector(requester, snapshot.getSession(), collectConflicts, toProcess);

		ActionWriter writer = new ActionWriter(itemStore, optionStore);
		for (Subscription subscription : toProcess) {
			log.debug("Checking {}", subscription);

			if (collectConflicts) {
				// Null means nothing for this key, an empty array clears all ticks, and an action
				// without a notification whose load did not fail retryably has its tick dropped
				// from pending.
				ResultBatch[] apps = collector.getResultsByKey(subscription.toCacheKey());

				if (apps != null) {
					if (apps.length != 0) {
						for (ResultBatch action : apps) {
							// loadFailed must be read right after this call, which resets it.
							if (tryCreateNotification(snapshot, result, subscription, action)) {
								writer.add(action);
							} else if (!loadFailed) {
								subscription.removePending(action.getTick());
							}
						}
					} else {
						subscription.clearTicks();
					}
				}
			}

			ResultBatch actions[] = collector.getResultsByOwner(subscription.getOwner());

			log.debug("Checking {} new actions", actions.length);

			for (ResultBatch action : actions) {

				// Don't process actions we have already done
				if (action.getTick() > subscription.getLastChecked()) {
					// Only ticks newer than lastChecked count, e.g. with lastChecked 40, tick 41
					// is processed and 40 skipped; a success or a retryable load failure adds its
					// tick to pending.
					if (tryCreateNotification(snapshot, result, subscription, action)) {
						writer.add(action);
						subscription.addPending(action.getTick());
					} else if (loadFailed) {
						// keep the tick pending so the action is tried again
						subscription.addPending(action.getTick());
					} else {
						log.debug("Skipped: {}, {}", action.getTick(), subscription.getLastChecked());
					}
				} else {
					log.debug("Skipped: {}, {}", action.getTick(), subscription.getLastChecked());
				}
			}

			// Advances to the collector's tick for the owner even when actions were skipped.
			subscription.updateLastChecked(collector.getTick(subscription.getOwner()));
		}

		writer.refresh();

		// Notify listeners about the collected changes
		Collection components = collector.takeCallbacks();
		changeListener.fireChange(true, components);

		return result;
	}

	/**
	 * A null filter returns the map's live values view; otherwise a new list of subscriptions
	 * whose owner is in the filter.
	 */
	private Collection<Subscription> filterSubscriptions(HashSet<ChildKey> filter) {
		Collection<Subscription> toProcess = subscriptions.values();
		if (filter != null) {
			ArrayList<Subscription> filtered = new ArrayList<Subscription>(filter.size() * 2);
			for (Subscription check : toProcess) {
				if (filter.contains(check.getOwner())) {
					filtered.add(check);
				}
			}
			return filtered;
		}
		return toProcess;
	}

	/**
	 * Tries to create a notification for the action
	 */
	private boolean tryCreateNotification(Snapshot snapshot, ArrayList<Notification> result, Subscription subscription, ResultBatch action) {
		// Reset first so callers never see the flag of an earlier action.
		loadFailed = false;
		try {
			try {
				// See whether the action applies to the subscription, and if so
				// whether we can indeed build a notification
				if (subscription.matches(action) && action.canNotify(snapshot)) {
					log.debug("Creating notification from action {}", action);
					result.add(new Notification(subscription, action));
					return true;
				}
			}
			catch (WrappedException e) {
				throw (LoadException) e.getCause();
			}
		}
		catch (LoadException e) {
			// the action could not be loaded
			log.warn("Could not load action {}", action, e);
			// Only a retryable failure sets loadFailed; either way false is returned.
			loadFailed = e.isRetryable();
		}
		return false;
	}
}
