package app.sync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Routes the events of elements to the transfers that handle them: the engine adds each transfer
 * under the element it works on and removes it when it has ended. Failed transfers are reported
 * to the error listener.
 */
public class Router {

	private final JobErrorListener errorListener;

	private final Map<ChildKey, List<DownloadState2>> groups = new HashMap<ChildKey, List<DownloadState2>>();

	private final Set<DownloadState2> downloads = new LinkedHashSet<DownloadState2>();

	private final Set<DownloadState2> uploads = new LinkedHashSet<DownloadState2>();

	public Router(JobErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	/**
	 * Adds the transfer under the element; upload tells an upload from a download.
	 */
	public synchronized void add(ChildKey ref, DownloadState2 transfer, boolean upload) {
		List<DownloadState2> handlers = groups.get(ref);
		if (handlers == null) {
			handlers = new CopyOnWriteArrayList<DownloadState2>();
			groups.put(ref, handlers);
		}
		if (handlers.contains(transfer)) {
			return;
		}
		handlers.add(transfer);
		if (!downloads.contains(transfer) && !uploads.contains(transfer)) {
			transfer.addListener(new FailedTransferListener(errorListener));
		}
		(upload ? uploads : downloads).add(transfer);
	}

	/**
	 * Removes the transfer from the element, and from the transfers once no element holds it.
	 */
	public synchronized void remove(ChildKey ref, DownloadState2 transfer) {
		List<DownloadState2> handlers = groups.get(ref);
		if (handlers == null) {
			return;
		}
		handlers.remove(transfer);
		if (handlers.isEmpty()) {
			groups.remove(ref);
		}
		for (List<DownloadState2> other : groups.values()) {
			if (other.contains(transfer)) {
				return;
			}
		}
		downloads.remove(transfer);
		uploads.remove(transfer);
	}

	/**
	 * The transfers handling the element; null when none does.
	 */
	public synchronized TransferGroup getGroup(ChildKey ref) {
		List<DownloadState2> handlers = groups.get(ref);
		return handlers == null ? null : new TransferGroup(handlers);
	}

	/**
	 * The downloads that have not ended, in the order they were added.
	 */
	public synchronized Set<DownloadState2> getActiveDownloads() {
		return unfinished(downloads);
	}

	/**
	 * The uploads that have not ended, in the order they were added.
	 */
	public synchronized Set<DownloadState2> getPending() {
		return unfinished(uploads);
	}

	private static Set<DownloadState2> unfinished(Set<DownloadState2> transfers) {
		Set<DownloadState2> result = new LinkedHashSet<DownloadState2>();
		for (DownloadState2 transfer : new ArrayList<DownloadState2>(transfers)) {
			if (!transfer.isDone()) {
				result.add(transfer);
			}
		}
		return result;
	}
}
