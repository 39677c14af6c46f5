/*
 * Defines six welcome steps and opens a WelcomeWizard over them. The steps are keyed 1 to 6, and
 * each has a localized title and text, an image path and, for some, a style value and an action.
 */
package app.sync;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class WelcomeExperience
{
	private final Map<Integer, WelcomeStep> pages = new HashMap<Integer, WelcomeStep>();

	public WelcomeExperience()
	{
		pages.put(1, new WelcomeStep(Messages3.getString("WelcomeExperience.fileaccess.head"), Messages3
		        .getString("WelcomeExperience.fileaccess.text"), "welcome/welcome_access.png"));
		pages.put(2, new WelcomeStep(Messages3.getString("WelcomeExperience.backup.head"), Messages3
		        .getString("WelcomeExperience.backup.text"), "welcome/welcome_backup.png", 0, new BackupAction(this)));
		pages.put(3, new WelcomeStep(Messages3.getString("WelcomeExperience.sync.head"), Messages3
		        .getString("WelcomeExperience.sync.text"), "welcome/welcome_sync.png", 0, new SyncAction3(this)));
		pages.put(4, new WelcomeStep(Messages3.getString("WelcomeExperience.share.head"), Messages3
		        .getString("WelcomeExperience.share.text"), "welcome/welcome_share.png", 64, new ShareAction(this)));
		pages.put(5, new WelcomeStep(Messages3.getString("WelcomeExperience.secure.head"), Messages3
		        .getString("WelcomeExperience.secure.text"), "welcome/welcome_security.png", 0, new SecureAction(this)));
		pages.put(6, new WelcomeStep(Messages3.getString("WelcomeExperience.end.head"), Messages3
		        .getString("WelcomeExperience.end.text"), "welcome/welcome_end.png", 64));

		// Each step learns the total (6) and takes its own key as its page number. WelcomeWizard
		// relies on keys running from 1 to n, because it stores page composites at key minus one.
		for (int p : pages.keySet())
		{
			pages.get(p).setTotalPages(pages.size());
			pages.get(p).setCurrentPage(p);
		}
	}

	public void show(Shell activeShell)
	{

		// A disposed shell is treated as no parent, so the wizard gets its own top-level shell.
		if (activeShell.isDisposed())
			activeShell = null;
		WelcomeWizard wizard = null;
		try
		{
			if (activeShell != null)
				activeShell.setCursor(activeShell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
			wizard = new WelcomeWizard(activeShell, "", pages);
		} finally
		{
			// Runs even if building the wizard throws; in that case the exception propagates and
			// open is never reached.
			if (activeShell != null)
				activeShell.setCursor(null);
		}

		wizard.open();
	}
}
