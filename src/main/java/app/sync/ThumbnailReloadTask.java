package app.sync;

/**
 * Waits for the account of a profile page to load, then has the page shown again, so that its
 * picture replaces the placeholder.
 */
public class ThumbnailReloadTask implements Runnable {

	private final ProfileFacade page;

	public ThumbnailReloadTask(ProfileFacade page) {
		this.page = page;
	}

	public void run() {
		try {
			page.getAccount().ensureLoaded();
		} catch (ItemException e) {
			return;
		}
		AppHost.asyncExec(new Runnable() {
			public void run() {
				page.notifyChanged();
			}
		});
	}
}
