/*
 * Moves the wizard one page forward on mouse release; past the last page, updateContent finds no
 * step and closes the wizard.
 */
package app.sync;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class NextPageListener extends MouseAdapter
{
	final WelcomeWizard owner;

	NextPageListener(WelcomeWizard owner)
	{
		this.owner = owner;
	}

	@Override
	public void mouseUp(MouseEvent e)
	{
		this.owner.currentPage += 1;

		this.owner.updateContent();
	}
}
