/*
 * Builds one wizard page on the UI thread and stores it in pageRoots at index minus one. Only page
 * 1 also becomes visible, and only while the loading label or nothing is on top; that moves the
 * wizard from page 0 to page 1.
 */
package app.sync;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

class PageLoader implements Runnable
{
	final WelcomeWizard owner;
	private final Composite parent;
	private final int index;
	private final Label loadingLabel;

	PageLoader(WelcomeWizard owner, Composite parent, int index, Label loadingLabel)
	{
		this.owner = owner;
		this.parent = parent;
		this.index = index;
		this.loadingLabel = loadingLabel;
	}

	@Override
	public void run()
	{
		Composite page = owner.createPage(parent, owner.pages.get(index));
		owner.controls.pageRoots[index - 1] = page;
		parent.layout();

		if (index == 1 && (owner.pageStack.topControl == null || owner.pageStack.topControl == loadingLabel))
		{
			owner.pageStack.topControl = page;
			owner.currentPage = 1;
			owner.updateContent();
		}
	}
}
