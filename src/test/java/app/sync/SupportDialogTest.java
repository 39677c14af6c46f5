package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/** The support dialog from the main window's menu bar (needs a display; CI runs it under Xvfb). */
class SupportDialogTest {

	@Test
	void theMenuBarsSupportEntryOpensTheDialogWhoseLinkWritesToTheSupport() {
		final List<String> opened = new ArrayList<String>();
		ServiceRegistry services = new ServiceRegistry();
		services.register(FileBrowser.class, new FileBrowser() {
			@Override
			public void openUrl(Display display, String url, boolean escape) {
				opened.add(url);
			}
		});
		AppHost.getInstance().setRegistry(services);
		Shell main = new Shell(Display.getDefault());
		new MainWindow(main, null);
		try {
			for (MenuItem item : main.getMenuBar().getItems()) {
				if (Messages3.getString("SupportDialog.title").equals(item.getText())) {
					item.notifyListeners(SWT.Selection, new Event());
				}
			}
			assertEquals(1, main.getShells().length);
			Shell dialog = main.getShells()[0];
			assertEquals(Messages3.getString("SupportDialog.title"), dialog.getText());
			Link mail = (Link) ((SupportPane) ((org.eclipse.swt.widgets.Composite) dialog.getChildren()[0]).getChildren()[0]).getChildren()[1];
			mail.notifyListeners(SWT.Selection, new Event());
			assertEquals(List.of("mailto:support@helpdesk.example"), opened);
			dialog.close();
			assertTrue(dialog.isDisposed());
		} finally {
			main.dispose();
		}
	}
}
