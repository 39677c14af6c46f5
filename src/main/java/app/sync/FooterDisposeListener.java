/*
 * Ties an image handle's lifetime to a welcome footer widget: disposing the widget disposes the
 * handle given to the constructor.
 */
package app.sync;

import com.lanladex.presentation.wizard.account.welcome.WelcomeFooter;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

public class FooterDisposeListener implements DisposeListener {
    final WelcomeFooter footer;
    private final ImageHandle resource;
	
	public FooterDisposeListener(WelcomeFooter footer, ImageHandle resource) {
		this.footer = footer;
		this.resource = resource;
	}

	@Override
	public void widgetDisposed(DisposeEvent event) {
      this.resource.dispose();
  }

}
