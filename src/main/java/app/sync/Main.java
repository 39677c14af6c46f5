package app.sync;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The program's start: makes the display, the loader's application info, the main window and
 * the tray icon, sets the host going, runs the commands its words name and then the event loop
 * until the host's exit closes the display. The data folder is the config's basepath (-Dbasepath=...).
 */
public final class Main {

	private Main() {
	}

	public static void main(String[] args) throws IOException, ProcessingException {
		Display display = new Display();
		ApplicationInfo info = new ApplicationInfo(new File(new PathConfig(System.getProperties()).getBasePath(), "application.properties"));
		Globals.setApplicationInfo(info);
		AppContext3.initialize(new AppSession(Globals.getInstance(), info, new SessionConfig(new PathConfig(System.getProperties())), null));
		Shell shell = new Shell(display);
		shell.setText(info.getCompilationName() + " " + info.getVersion());
		MainWindow window = new MainWindow(shell, new MessageOutput(System.out));
		AppHost host = AppHost.getInstance();
		host.init(new ApplicationState(), window, info);
		// the host's services (ApplicationServices, made by init) take the billing stand-in too
		host.getRegistry().register(BillingService.class, new UnpaidBillingService());
		host.setMainWindow(window);
		window.createBrowser();
		WindowManager.getInstance().setMainShell(shell);
		SystrayManager tray = new SystrayManager(display);
		tray.subscribe(Services.getEventBus());
		window.setTray(tray);
		shell.open();
		host.markReady();
		CommandRegistry2 commands = new CommandRegistry2();
		new CommandShell(commands, window);
		new CommandContext(commands, window, AppContext3.getInstance());
		new CommandRegistry(commands, window);
		commands.run(System.out, args);
		while (!display.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}
}
