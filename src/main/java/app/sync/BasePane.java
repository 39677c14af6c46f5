package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;

/**
 * A pane of a wizard page: it builds its widgets in the composite it is given and shows a
 * model, redrawing when the model changes. It stops hearing the model when the composite goes.
 */
public abstract class BasePane {

	private final Composite control;
	private final Model model;

	protected BasePane(Composite parent, final Model model) {
		this.control = parent;
		this.model = model;
		model.addPane(this);
		parent.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				model.removePane(BasePane.this);
			}
		});
	}

	/** The composite the pane is built in. */
	public Composite getControl() {
		return control;
	}

	public Model getBaseModel() {
		return model;
	}

	/** The height the page gives the pane: by default what its widgets need. */
	public int getPreferredHeight() {
		return control.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
	}

	/** The model changed: the pane lays its widgets out again. */
	public void onChange() {
		control.layout(true, true);
	}
}
