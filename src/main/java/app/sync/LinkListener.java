/*
 * Runs the action of the welcome step it was built with whenever the mouse button is released over
 * the link.
 */
package app.sync;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class LinkListener extends MouseAdapter
{
	final WelcomeWizard owner;
	private final WelcomeStep page;

	LinkListener(WelcomeWizard owner, WelcomeStep page)
	{
		this.owner = owner;
		this.page = page;
	}

	@Override
	public void mouseUp(MouseEvent e)
	{
		page.getAction().execute();
	}
}
