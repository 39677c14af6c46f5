package app.sync;

/**
 * The viewer the view's item opens in, found through the host's viewer registry.
 */
public class ViewerFeature extends ViewFeature {
	private final ViewerRegistry registry;
	private volatile OpenTarget viewer;

	public ViewerFeature(ViewerRegistry registry, AbstractFileView<?> view, int index) {
		super(view, index);
		this.registry = registry;
		refresh();
	}

	@Override
	public void refresh() {
		viewer = registry.lookup(getView().getItem());
	}
}
