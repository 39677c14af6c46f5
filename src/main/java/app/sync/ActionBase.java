package app.sync;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * A menu action: set up once in the host it acts in, under a name, then performed each time it is
 * chosen.
 */
public abstract class ActionBase {

	private ActionHost host;
	private String name;
	private ActionInfo info;

	/** Sets the action up in the host, named after its class. */
	public ActionBase init(ActionHost host, ActionInfo info) {
		return setup(host, getClass().getSimpleName(), info);
	}

	protected ActionBase setup(ActionHost host, String name, ActionInfo info) {
		this.host = host;
		this.name = name;
		this.info = info;
		return this;
	}

	/** The name the action was set up under, the text of its menu entry. */
	public String getName() {
		return name;
	}

	protected abstract void perform(ActionContext context, int actionFlags);

	/**
	 * The window the action was chosen in: the display's active shell, else its first one; null
	 * when the display shows none.
	 */
	protected Shell getView() {
		Display display = Display.getDefault();
		Shell shell = display.getActiveShell();
		if (shell == null && display.getShells().length > 0) {
			shell = display.getShells()[0];
		}
		return shell;
	}
}
