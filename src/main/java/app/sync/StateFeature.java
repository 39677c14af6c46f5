package app.sync;

/**
 * Shows whether notifications are pending on the view's item.
 */
public class StateFeature extends ViewFeature {
	private volatile boolean notified;

	public StateFeature(AbstractFileView<?> view, int index) {
		super(view, index);
		refresh();
	}

	@Override
	public void refresh() {
		notified = getView().hasNotifications();
	}
}
