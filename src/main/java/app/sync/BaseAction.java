package app.sync;

import org.eclipse.swt.widgets.Shell;

/**
 * An action on the items selected in a browser view: built for a host and the place it is offered
 * in, then executed when chosen, when it still applies to the selection.
 */
public abstract class BaseAction implements Action {

	private ActionHost host;
	private String name;
	private ActionParams params;

	/** Builds the action for the host and the place it is offered in. */
	public abstract Action createAction(ActionHost host, ActionParams params);

	protected Action buildAction(ActionHost host, String name, ActionParams params) {
		this.host = host;
		this.name = name;
		this.params = params;
		return this;
	}

	/** Does the action's work on the selection; flags tell how it was started. */
	protected abstract void performAction(Selection selection, int flags)
			throws InterruptedException, ItemException, CancelException, CancelException2, FeedbackException;

	/** Whether the action applies to the current selection. */
	protected abstract boolean isEnabled() throws ItemException;

	/**
	 * Whether the work may be done now, however the action was started (the flags): the
	 * selection may have changed since the action was offered, so it must still apply.
	 */
	protected boolean isPerformable(int flags) throws ItemException {
		return isEnabled();
	}

	/** The host whose session the action's work runs in. */
	protected ActionHost getSessionContext() {
		return host;
	}

	/** The account of the host's session. */
	protected SyncRepository getRepository() {
		return new SyncRepository(host.getSession().getFragmentStore());
	}

	/** Where the action's dialogs are shown: the main window. */
	protected DialogService getDialogHost() {
		return AppHost.getMainWindow();
	}

	/** Where the action asks and tells the user: the main window. */
	protected DialogService getDialogs() {
		return AppHost.getMainWindow();
	}

	/**
	 * Performs the action when it still applies. A declined confirmation ends it quietly, other
	 * cancels and errors are shown to the user.
	 */
	@Override
	public void execute() {
		try {
			if (isEnabled()) {
				performAction(getSelection(), params.getFlags());
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (CancelException2 e) {
			// the user declined
		} catch (CancelException e) {
			report(new FeedbackException(e, false));
		} catch (ItemException e) {
			report(new FeedbackException(e));
		} catch (FeedbackException e) {
			report(e);
		}
	}

	@Override
	public String getName() {
		return name;
	}

	/** The host the action acts in. */
	public ActionHost getAppContext() {
		return host;
	}

	public Selection getSelection() {
		return params.getSelection();
	}

	/** The shell the action's dialogs open over. */
	public Shell getShell() {
		return params.getShell();
	}

	/** The icon the action is offered with; null for none. */
	public Image2 getIcon() {
		return null;
	}

	/** The error as the user is told about it. */
	protected FeedbackException toFeedback(Exception error) {
		return new FeedbackException(error);
	}

	/** Shows the error to the user. */
	protected void report(FeedbackException error) {
		host.report(error);
	}
}
