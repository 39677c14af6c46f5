package app.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the content of an element loaded through a DispatchContext: load sends the requests,
 * their results and failures come back through handleResult and handleFailure (a ReplyHandler
 * passes them on), and once nothing is in flight the dispatcher halts until it loads again.
 *
 * @param <T> what subclasses configure the dispatcher with
 */
public class BaseDispatcher<T> {
	private static final Logger log = LoggerFactory.getLogger(BaseDispatcher.class);

	private final DispatchContext context;
	private final InFlightSet inFlight;
	/** The element whose content is kept loaded. */
	protected ElementNode current;

	public BaseDispatcher(DispatchContext context, Link link, InFlightSet inFlight) {
		this.context = context;
		this.current = link;
		this.inFlight = inFlight;
	}

	/**
	 * A dispatcher configured by options, with nothing in flight; it follows no element until
	 * onFolderChanged or updateTarget gives it one.
	 */
	public BaseDispatcher(DispatchContext context, T options) {
		this(context, null, new InFlightSet());
	}

	public DispatchContext getContext() {
		return context;
	}

	/** Loads the content again. */
	protected void refresh() {
		load();
	}

	/** Sends the requests for the content; the base sends none, so only completion is checked. */
	protected synchronized void load() {
		checkCompletion();
	}

	/** A requested result came in; its key is no longer in flight. */
	protected synchronized void handleResult(Result result) {
		inFlight.release(result.getKey());
		checkCompletion();
	}

	/** A request failed; its key is no longer in flight. */
	protected synchronized void handleFailure(LoadException ex) {
		log.warn("Loading {} failed", ex.getKey(), ex);
		inFlight.release(ex.getKey());
		checkCompletion();
	}

	/** Changes to the content came in. */
	public synchronized void onDelta(DeltaResult result) {
		handleResult(result);
	}

	/** The element changed: its new state is loaded. */
	public synchronized void onFolderChanged(Folder target) {
		current = target;
		load();
	}

	/** current is now target: whatever follows the target follows the new one. */
	protected synchronized void updateTarget(Link target) {
		current = target;
		refresh();
	}

	/** Halts when nothing is in flight any more. */
	protected void checkCompletion() {
		if (inFlight.halt()) {
			log.debug("{} is loaded", current);
		}
	}
}
