package app.sync;

import org.eclipse.swt.widgets.Composite;

/**
 * A page of the device configuration dialog, shown on one tab of its window.
 */
public abstract class ConfigPage {

	/** Makes the page's content in the composite of its tab. */
	public abstract void createContents(Composite parent) throws FeedbackException;
}
