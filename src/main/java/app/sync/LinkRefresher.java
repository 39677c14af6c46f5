/*
 * Keeps one Link's children and route pieces loaded, sharing its in-flight set with the base
 * dispatcher. load requests the children once, then fetches the route's pieces. Each reply is
 * applied as a delta or a full element result, and each failure releases its key; both end in
 * checkCompletion. switchTo moves to a newer link, and refresh hooks a RefreshListener onto the
 * route's connections.
 */
package app.sync;

import java.util.ArrayList;

public class LinkRefresher extends BaseDispatcher {
	private final InFlightSet inFlight;
	/**
	 * Delay RefreshListener hands to the scheduler after a reconnect; the product is 120000.
	 */
	static int refreshDelay = 2 * 60 * 1000;

	public LinkRefresher(DispatchContext context, Link link){
		this(context, link, new InFlightSet());
	}
	public LinkRefresher(DispatchContext context, Link link, InFlightSet inFlight) {
		super(context, link, inFlight);
		this.inFlight = inFlight;
	}

	@Override
	protected void refresh() {
		Route currentRoute = ((Link) current).getRoute();
		if (currentRoute!=null && (currentRoute.getSourceId().equals(((Link) current).getKey()) || currentRoute.contains(((Link) current).getKey())))
			currentRoute.getManager().getConnections().addListener(((Link) current).getKey(), new RefreshListener(this));
	}

	@Override
	protected synchronized void load() {
		DispatchContext context = ((Link) current).getManager().getContext();

		// While anything is pending the children are not requested again; the placeholder marks
		// the request before it is sent.
		if (!inFlight.hasPending()) {
			inFlight.enqueue(ChildKey.PLACEHOLDER);
			context.requestChildren(((Link) current).getKey(),((Link) current).getChildren(), this);
		}
		super.load();
		refreshRoute();
	}

	private final void refreshRoute() {
		Route route = ((Link) current).getRoute();
		if (route==null) return;
		PieceInfo[] pieces = route.getPieces(((Link) current).getKey());
		fetchPieces(route, pieces );
	}

	@Override
	protected synchronized void handleResult(Result result) {
		assert result instanceof ElementResult || result instanceof DeltaResult;

		Route route = result.getRoute();
		boolean isDelta = (result instanceof DeltaResult);

		// A delta from a source other than the route's carries pieces that are fetched as well.
		if ( isDelta && !result.getSourceId().equals(route.getSourceId())) {
			fetchPieces(route, ((DeltaResult)result).getPieces());
		}

		inFlight.enqueue(result.getKey());
		if (isDelta ) {
			getContext().applyDelta((DeltaResult) result, this);
		} else {
			Options options = ((Link) current).getPolicy();
			getContext().applyResult(((Link) current).getKey(), (ElementResult)result, options, this);
		}
		inFlight.release(result.getKey());
		checkCompletion();
	}

	@Override
	protected synchronized void handleFailure(LoadException ex) {
		assert ex.getKey()!= null;
		if (ex.isPermanent() && ex.getKey().getElementType() == 6) {
			((Link)current).getRoute().remove(ex.getKey());
		}
		inFlight.release(ex.getKey());
		checkCompletion();
	}
	
	public synchronized void switchTo(Link link){

		// Requires a higher version and a halted in-flight set; otherwise the call does nothing.
		if (link.getVersion() > ((Link) current).getVersion() && inFlight.isHalted()) {
			if (link.getRevision() > ((Link) current).getRevision()) {
				current = link;
				inFlight.reset();
				getContext().invalidate(link.getKey());
				fetchPieces(link, null);

			} else {
				// The old list is read before current changes, then diffed: old [a, b, c] and new
				// [b, c, d] removes a and requests b, c and d.
				ArrayList<ChildKey> oldChilds = ((Link) current).getChildren();

				current = link;
				inFlight.enqueue(ChildKey.PLACEHOLDER);
				updateTarget(link);
				oldChilds.removeAll(link.getChildren());
				getContext().removeChildren(link.getKey(),oldChilds);		
				getContext().requestChildren(link.getKey(), link.getChildren(),this);
			}
		}

	}



	@Override
	public synchronized void onDelta(DeltaResult result) {
		inFlight.acquire(result.getKey());
		handleResult(result);
	}

	private void fetchPieces(Route route, PieceInfo[] pieces) {
		
		if (pieces != null) {
			// Every key is acquired before any request goes out, so a fast reply can't find later
			// pieces unmarked.
			for (PieceInfo info : pieces) {
				inFlight.acquire(info.getKey());
			}

			ChildrenSource childrenSource = route.getChildrenSource();
			for (PieceInfo info : pieces) {
				FetchCallback callback = new FetchCallback(this, info);
				childrenSource.request(callback, new ElementKey(((Link) current).getKey(), info.getKey()),
						new ReplyHandler(this));
			}
		}
	}

	@Override
	public void onFolderChanged(Folder target) {
		switchTo( ((Link) target));
	}

}
