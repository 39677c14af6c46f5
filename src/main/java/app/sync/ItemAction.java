package app.sync;

import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * A menu entry acting on the selected items of a browser host: configured once with its host,
 * label and context, then performed on the selection it is chosen for.
 */
public abstract class ItemAction {

	private ActionHost actionHost;
	private String name;
	private ActionContext actionContext;
	private Selection selection;

	/** Sets the action up in the host, labelled with its class name. */
	public ItemAction createAction(ActionHost actionHost, ActionContext actionContext) {
		return configure(actionHost, getClass().getSimpleName(), actionContext);
	}

	protected ItemAction configure(ActionHost actionHost, String name, ActionContext actionContext) {
		this.actionHost = actionHost;
		this.name = name;
		this.actionContext = actionContext;
		return this;
	}

	/**
	 * Does the action's work on the selection. actionId tells which of the host's commands chose
	 * the action.
	 */
	protected abstract void perform(Selection selection, int actionId) throws CancelException2, FeedbackException;

	/**
	 * Performs the action on the selection it was chosen for. A cancelled action ends quietly;
	 * errors are shown to the user.
	 */
	public void performOn(Selection selection, int actionId) {
		this.selection = selection;
		try {
			perform(selection, actionId);
		} catch (CancelException2 e) {
			// the user cancelled
		} catch (FeedbackException e) {
			showError(e);
		}
	}

	/** The label of the entry. */
	public String getName() {
		return name;
	}

	/** The program's services the action works with. */
	public Services getServices() {
		return Services.getInstance();
	}

	public ActionHost getActionHost() {
		return actionHost;
	}

	public ActionContext getActionContext() {
		return actionContext;
	}

	/** The selection the action was last chosen for; null before. */
	public Selection getSelection() {
		return selection;
	}

	/** The session of the host. */
	public AccountRegistry getClient() {
		return actionHost.getSession();
	}

	/** The shell the action's dialogs open over. */
	public Shell getShell() {
		return DialogHost.getParentShell();
	}

	public Display getDisplay() {
		return AppHost.getDisplay();
	}

	public void showError(FeedbackException error) {
		actionHost.showError(error);
	}

	/**
	 * Hands the target (a link or a file) to the program the system opens it with, on the
	 * display's thread; when that fails, and report is set, the user is told.
	 */
	protected void launch(Display display, final String target, final boolean report) {
		display.asyncExec(new Runnable() {
			@Override
			public void run() {
				if (!Program.launch(target) && report) {
					showError(new FeedbackException(target));
				}
			}
		});
	}
}
