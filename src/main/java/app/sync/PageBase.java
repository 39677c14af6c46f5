package app.sync;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.widgets.Display;

/**
 * A page shown in a dialog: its title, the header above its content (made once, by
 * createSummary) and the dialog context it opens in (createPanel).
 */
public abstract class PageBase implements DialogModel {

	private PageHeader header;

	/** Run on the UI thread when the page's background loading has ended. */
	private final List<Runnable> loadListeners = new CopyOnWriteArrayList<Runnable>();

	@Override
	public abstract String getTitle();

	/** Makes the header of the page. */
	public abstract PageHeader createSummary();

	/** Makes the context of the dialog the page opens in. */
	public abstract DialogContext createPanel();

	/** The header of the page, made by createSummary on first use (by whichever thread asks first). */
	public synchronized PageHeader getHeader() {
		if (header == null) {
			header = createSummary();
		}
		return header;
	}

	/** The line under the header's title. */
	@Override
	public String getMessage() {
		return getHeader().getSubtitle();
	}

	/** A view of the page that shows what it loads: told on the UI thread when loading ends. */
	public void addLoadListener(Runnable listener) {
		loadListeners.add(listener);
	}

	public void removeLoadListener(Runnable listener) {
		loadListeners.remove(listener);
	}

	/**
	 * The page's background loading has ended: its views are told on the UI thread, and this
	 * waits until they have taken the loaded content.
	 */
	public void markLoaded() throws InterruptedException {
		if (loadListeners.isEmpty() || AppHost.getDisplay() == null) {
			return;
		}
		final CountDownLatch told = new CountDownLatch(1);
		AppHost.asyncExec(new Runnable() {
			public void run() {
				try {
					for (Runnable listener : loadListeners) {
						listener.run();
					}
				} finally {
					told.countDown();
				}
			}
		});
		// A display that goes away before running the listeners ends the wait.
		while (!told.await(1, TimeUnit.SECONDS)) {
			Display display = AppHost.getDisplay();
			if (display == null || display.isDisposed()) {
				return;
			}
		}
	}

	/** Called when the page is closed; a page that runs work in the background ends it here. */
	public void stop() {
	}
}
