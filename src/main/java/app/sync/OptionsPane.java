package app.sync;

import org.eclipse.swt.widgets.Composite;

/**
 * The options pane whose link {@link OpenLinkListener} opens.
 */
class OptionsPane extends Composite {

	OptionsPane(Composite parent, int style) {
		super(parent, style);
	}
}
