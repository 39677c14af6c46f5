/*
 * Action holding a WelcomeExperience. Its name comes from the localized secure text, and executing
 * it opens a fixed technology page through the FileBrowser service.
 */
package app.sync;

import org.eclipse.swt.widgets.Display;

class SecureAction implements Action {

    final WelcomeExperience experience;

    SecureAction(WelcomeExperience welcomeExperience) {
        experience = welcomeExperience;
    }

    @Override
    public String getName() {
        return Messages3.getString("WelcomeExperience.secure.action");
    }

    @Override
    public void execute() {
        // Display.getCurrent() is null off the UI thread, so execute needs to run there.
        AppHost.getService(FileBrowser.class).openUrl(
                Display.getCurrent(),
                "http://www.product.example/en/learn/technology", false);
    }

}
