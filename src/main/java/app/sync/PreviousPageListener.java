/*
 * Moves the wizard one page back on mouse release; from page 1, currentPage becomes 0, which has
 * no step in a map keyed from 1, so the wizard closes.
 */
package app.sync;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class PreviousPageListener extends MouseAdapter
{
	final WelcomeWizard owner;

	PreviousPageListener(WelcomeWizard owner)
	{
		this.owner = owner;
	}

	@Override
	public void mouseUp(MouseEvent e)
	{
		this.owner.currentPage -= 1;

		this.owner.updateContent();
	}
}
