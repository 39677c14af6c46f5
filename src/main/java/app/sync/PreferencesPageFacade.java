package app.sync;

/**
 * A page of the preferences: what it edits, saved together by save, and the view that shows it,
 * which notifyChanged brings up to date. getTitleKey names the page (a key of PageKeys).
 */
public abstract class PreferencesPageFacade {

	private ListenerControl view;

	/** The view that shows this page, or null while it is not shown. */
	public ListenerControl getView() {
		return view;
	}

	public void setView(ListenerControl view) {
		this.view = view;
	}

	/** Brings the page's view up to date after a change of what the page edits. */
	public void notifyChanged() {
		if (view != null && !view.isDisposed()) {
			view.updateView();
		}
	}

	public abstract void save() throws FeedbackException;

	public abstract String getTitleKey();
}
