/*
 * Releases a page's ImageHandle when that page's composite is disposed, which ties the image's
 * lifetime to the page, and logs the disposal.
 */
package app.sync;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class PageDisposeListener implements DisposeListener
{
	final WelcomeWizard owner;
	private final ImageHandle page;

	PageDisposeListener(WelcomeWizard owner, ImageHandle page)
	{
		this.owner = owner;
		this.page = page;
	}

	@Override
	public void widgetDisposed(DisposeEvent e)
	{
		page.dispose();
		WelcomeWizard.log.info("Composite page disposed");
	}
}
