/*
 * Holds the wizard's shared widgets: each page's root composite, indexed by page number minus one,
 * plus the footer's back, next and link controls.
 */
package app.sync;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

class WelcomeControls
{
	Composite[] pageRoots;

	Button backButton;

	Button nextButton;

	Link linkLabel;

	final WelcomeWizard owner;

	WelcomeControls(WelcomeWizard owner)
	{
		this.owner = owner;
	}
}
