package app.sync;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.widgets.Control;

/**
 * The model behind the panes of a wizard page. The panes showing it hear of its changes through
 * their onChange, on the UI thread.
 */
public abstract class Model {

	private final List<BasePane> panes = new CopyOnWriteArrayList<BasePane>();

	void addPane(BasePane pane) {
		panes.add(pane);
	}

	void removePane(BasePane pane) {
		panes.remove(pane);
	}

	/** Tells every pane still showing the model that it changed. */
	protected void fireChanged() {
		for (final BasePane pane : panes) {
			final Control control = pane.getControl();
			if (control.isDisposed()) {
				continue;
			}
			control.getDisplay().asyncExec(new Runnable() {
				public void run() {
					if (!control.isDisposed()) {
						pane.onChange();
					}
				}
			});
		}
	}
}
