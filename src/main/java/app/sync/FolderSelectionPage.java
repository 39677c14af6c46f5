package app.sync;

/**
 * The folder picker's page of its dialog: each change of the choice is checked on the UI thread
 * (MessageDispatchTask), which shows the finding and updates the buttons.
 */
public class FolderSelectionPage {

	final AbstractDialog<?> wizard;

	public FolderSelectionPage(AbstractDialog<?> wizard) {
		this.wizard = wizard;
	}

	/** Checks the choice on the UI thread, unless the dialog is gone. */
	public void validate() {
		AppHost.runIfWidgetAlive(wizard.getShell(), new MessageDispatchTask(this));
	}
}
