package app.sync;

import org.eclipse.swt.graphics.Image;

/**
 * A component that the program sets up while ComponentSetupPane shows the progress: the picture
 * beside the text, the amount of work, the setup itself (attachMonitor starts it, reporting to
 * the monitor) and what follows when it is done (onFinished). A subclass is one component.
 */
public abstract class ComponentSetup extends TextDialogModel implements PaneModel {

	protected ComponentSetup(String title, String message) {
		super(title, message);
	}

	/** The picture shown beside the title and message. */
	public abstract Image getImage();

	/** The amount of work the setup reports in all. */
	public abstract long getTotalWork();

	/** Starts the setup, which reports its progress to the monitor. */
	public abstract void attachMonitor(Monitor monitor);

	/** The setup has finished and the pane was closed by the user. */
	public abstract void onFinished() throws FeedbackException;
}
