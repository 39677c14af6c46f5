/*
 * Forwards failures unchanged and rewraps each route in a new NodeRef that also carries the source
 * node's id.
 */
package app.sync;

class SourceWrapper implements SourceListener {
	final Origin source;
	private final SourceListener delegate;

	SourceWrapper(Origin source, SourceListener delegate) {
		this.source = source;
		this.delegate = delegate;
	}

	@Override
	public void onFailure(LoadException exception) {
		delegate.onFailure(exception);
	}

	@Override
	public void onRoute(NodeRef route) {
		delegate.onRoute(new NodeRef(route, source.node.getId()));
	}

}
