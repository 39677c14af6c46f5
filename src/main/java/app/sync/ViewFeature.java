package app.sync;

/**
 * Something a browser view shows besides its icon and name (its state, its info, a link mark, a
 * viewer), in a fixed slot of the view's features. Refreshed with the view and disposed when the
 * view is no longer used.
 */
public abstract class ViewFeature {
	private final AbstractFileView<?> view;
	private final int index;
	private volatile boolean disposed;

	protected ViewFeature(AbstractFileView<?> view, int index) {
		this.view = view;
		this.index = index;
	}

	public AbstractFileView<?> getView() {
		return view;
	}

	/** The slot of the feature in the view's features. */
	public int getIndex() {
		return index;
	}

	public boolean isDisposed() {
		return disposed;
	}

	/** Reads what the feature shows from the view again. */
	public abstract void refresh();

	public void dispose() {
		disposed = true;
	}
}
