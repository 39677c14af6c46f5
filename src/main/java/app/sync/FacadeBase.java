package app.sync;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The model of one wizard page: it sets up the page's header and says whether the page ends the
 * wizard. The views showing the page register to be told when its content changed, which may
 * happen on any thread.
 */
public abstract class FacadeBase {

	private final List<Runnable> updateListeners = new CopyOnWriteArrayList<Runnable>();

	/** Registers a view that redraws the page when its content changed. */
	public void addUpdateListener(Runnable listener) {
		updateListeners.add(listener);
	}

	/** Whether the wizard ends with this page; pages are not last unless they say so. */
	public boolean isLastPage() {
		return false;
	}

	/** Sets the page's own title or subtitle on the wizard's header; the base keeps the header. */
	public void configureHeader(PageHeader header) {
	}

	/** Tells the page's views that its content changed. */
	public void notifyUpdate() {
		for (Runnable listener : updateListeners) {
			listener.run();
		}
	}

	/**
	 * Redraws the page after its content was replaced, as notifyUpdate does. A page that reloads
	 * its content from storage first may fail with an IOException.
	 */
	public void refresh() throws IOException {
		notifyUpdate();
	}
}
