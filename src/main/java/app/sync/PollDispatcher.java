package app.sync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Carries the polls of the session's containers to the storage server, each a PollRequest on a
 * connection of its own, and waits for the answers on the session's executor. A poll the server
 * refuses fails; one that cannot reach the server is given up. The callbacks registered for a
 * container hear of each answered poll of it as a message through its connection; as that
 * connection is the poll's own, none is lost and comes back later.
 */
class PollDispatcher implements RequestDispatcher {

	private final AccountRegistry registry;
	// guarded by this
	private final Map<ElementKey, List<ConnectionListener>> callbacks = new HashMap<ElementKey, List<ConnectionListener>>();

	PollDispatcher(AccountRegistry registry) {
		this.registry = registry;
	}

	@Override
	public synchronized void registerCallback(ConnectionListener callback, ElementKey key) {
		List<ConnectionListener> list = callbacks.get(key);
		if (list == null) callbacks.put(key, list = new ArrayList<ConnectionListener>());
		if (!list.contains(callback)) list.add(callback);
	}

	@Override
	public void poll(final PollingListener listener, final ElementKey key, final ChildKey[] targets, final int revision,
			final Session2 token) {
		registry.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				PollReply reply;
				try {
					reply = new PollRequest(registry.getFragmentStore().getClientConfig(), key, targets, revision, token).getReply();
				} catch (ServerException e) {
					ReplyException failure = new ReplyException();
					failure.initCause(e);
					listener.onPollFailure(failure);
					return;
				} catch (ProtocolException2 | InterruptedException e) {
					ConversionAbort abort = new ConversionAbort();
					abort.initCause(e);
					listener.onPollAbort(abort);
					return;
				}
				List<ConnectionListener> heard;
				synchronized (PollDispatcher.this) {
					List<ConnectionListener> list = callbacks.get(key);
					heard = list == null ? new ArrayList<ConnectionListener>() : new ArrayList<ConnectionListener>(list);
				}
				for (ConnectionListener callback : heard) {
					callback.onProgress(1);
				}
				listener.onPollComplete(key, reply.getRevision(), reply.getResults(registry));
			}
		});
	}
}
