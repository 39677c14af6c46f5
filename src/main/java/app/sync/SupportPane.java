package app.sync;

import org.eclipse.swt.widgets.Composite;

/**
 * The support pane whose mail link {@link SupportMailListener} serves.
 */
class SupportPane extends Composite {

	SupportPane(Composite parent, int style) {
		super(parent, style);
	}
}
