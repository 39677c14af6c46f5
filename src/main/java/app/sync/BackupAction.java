/*
 * Action holding a WelcomeExperience. Its name comes from the localized backup text, and executing
 * it opens a fixed manual page through the FileBrowser service.
 */
package app.sync;

import org.eclipse.swt.widgets.Display;

class BackupAction implements Action {

    final WelcomeExperience experience;

    BackupAction(WelcomeExperience welcomeExperience) {
        experience = welcomeExperience;
    }

    @Override
    public String getName() {
        return Messages3.getString("WelcomeExperience.backup.action");
    }

    @Override
    public void execute() {
        // Display.getCurrent() is null off the UI thread, so execute needs to run there.
        AppHost.getService(FileBrowser.class).openUrl(Display.getCurrent(),
                "http://manuals.vendor.example/en/manuals/product-business/product-features#backup", false);
    }

}
