package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.lanladex.presentation.browser.context.RoofDeviceStatusPane;
import com.lanladex.roof.client.discovery.NasDeviceStandIn;

import java.io.File;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window's browser under the host's start (needs a display; Xvfb): its Devices row lists
 * the NAS the discovery finds, added when discovery tells of it; a selected device shows its status.
 */
class BrowserDevicesTest {

	@TempDir
	File dir;

	@Test
	void devicesRowListsTheFoundNas() throws Exception {
		NasDeviceStandIn nas = new NasDeviceStandIn(new File(dir, "nas"), "cellar", "admin", "secret");
		nas.start();
		Properties paths = new Properties();
		paths.setProperty("basepath", dir.toString());
		ApplicationInfo info = new ApplicationInfo(new File(dir, "application.properties"));
		AppContext3.initialize(new AppSession(Globals.getInstance(), info, new SessionConfig(new PathConfig(paths)), null));
		Shell shell = new Shell(Display.getDefault());
		MainWindow window = new MainWindow(shell, new MessageOutput(System.out));
		AppHost.getInstance().init(new ApplicationState(), window, info);
		AppHost.getInstance().setMainWindow(window);
		try {
			BrowserHost browser = window.createBrowser();
			Control[] selector = ((Composite) browser.getChildren()[0]).getChildren();
			selector[selector.length - 1].notifyListeners(SWT.MouseUp, new Event());
			Tree tree = browser.getTree();
			assertEquals(Perspective.MY_ROOF_DEVICES, ((PerspectiveTreeItem) tree.getItem(0).getData()).getPerspective());
			for (int i = 0; i < 300 && tree.getItem(0).getItemCount() == 0; i++) {
				if (!shell.getDisplay().readAndDispatch()) {
					Thread.sleep(50);
				}
			}
			assertEquals(1, tree.getItem(0).getItemCount());
			FileItem3 device = ((FileTreeItem) tree.getItem(0).getItem(0).getData()).getFileNode();
			assertSame(AppHost.getInstance().getDevices().getDevice(NasDeviceStandIn.ID), device);
			// its row's selection shows the device with its status line
			Event select = new Event();
			select.item = tree.getItem(0).getItem(0);
			tree.notifyListeners(SWT.Selection, select);
			Control[] right = browser.getDetailsView().getParent().getChildren();
			assertEquals(RoofDeviceStatusPane.class, right[right.length - 2].getClass());
		} finally {
			AppHost.getInstance().getDevices().onShutdown(null);
			nas.stop();
			shell.dispose();
		}
	}
}
