/*
 * Modal setup dialog that shows the setup's image beside its title, message, a hidden step label
 * and a hidden progress bar, with a footer holding next and cancel buttons. start() disables the
 * action button, builds a progress dialog over a completed-task counter sized from the setup's
 * total work, registers this pane as its listener and attaches the monitor to the setup.
 * updateProgress reads the monitor's percent and finished flag to show the controls and keep the
 * button disabled during work, then turns the button into an enabled done button. onFinished
 * closes the monitor and forwards to the setup.
 */
package app.sync;

import com.lanladex.presentation.dialog.FooterPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class ComponentSetupPane extends AbstractDialog implements
		ProgressSink {

	private ProgressBar progressBar;
	private ProgressDialog<Monitor> progressMonitor;
	private Label stepLabel;
	/**
	 * Set in layoutSetupPane; the overridden getDisplay returns this field, so it is null until
	 * layout has run.
	 */
	private Display display;

	public ComponentSetupPane(final Shell parent, final ComponentSetup setup) {
		super(parent, setup);
	}

	protected void layoutSetupPane(final Composite parent, final ComponentSetup setup) {
		// Must come first, because getDisplay a few lines down reads this field for the background
		// color.
		display = super.getDisplay();
		final GridLayout layout = new GridLayout(2, false);
		parent.setLayout(layout);
		final Image image = setup.getImage();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		parent.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		// Children inherit the white background unless they set their own.
		parent.setBackgroundMode(SWT.INHERIT_DEFAULT);

		ButtonFactory.addImage(parent, image);
		final Composite mainComposite = new Composite(parent, SWT.NONE);
		final GridLayout mainLayout = new GridLayout(1, false);
		mainLayout.marginWidth = 10;
		mainLayout.marginHeight = 10;
		mainLayout.horizontalSpacing = 4;
		mainLayout.verticalSpacing = 4;
		mainComposite.setLayout(mainLayout);
		mainComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// The message below gets a width hint of twice the image width, e.g. a 64-pixel-wide image
		// gives 128 pixels.
		ButtonFactory.addLabel(mainComposite, getSetup().getTitle()).setFont(Fonts.getInstance().getHeaderFont());
		((GridData) ButtonFactory.addMessage(mainComposite, getSetup().getMessage()).getLayoutData()).widthHint = image
				.getBounds().width * 2;
		ButtonFactory.addSpacer(mainComposite, false);
		// Label and bar start hidden; updateProgress shows them once the monitor reports a
		// positive percent.
		stepLabel = ButtonFactory.addLabel(mainComposite, Messages3.getString("ComponentSetupDialog.Step1"));
		stepLabel.setVisible(false);
		progressBar = new ProgressBar(mainComposite, SWT.HORIZONTAL);
		progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		progressBar.setVisible(false);
		progressBar.setMinimum(0);
		// The 0 to 100 range matches the percent passed to setSelection in updateProgress.
		progressBar.setMaximum(100);
	}

	@Override
	protected FooterPane createFooter(final Shell parent, final DialogContext context) {
		final FooterPane footer = new FooterPane(parent, context) {
			@Override
			protected void customize(final Composite footerComp) {
				// Three equal-width columns for the buttons added below.
				getGridLayout(footerComp).numColumns = 3;
				((GridLayout) footerComp.getLayout()).makeColumnsEqualWidth = true;
				FrameManager.addOkCancelButton(true, this, context, ButtonLabels.next(),
						ButtonLabels.cancel());
			}
		};
		footer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		return footer;
	}

	@Override
	public void updateProgress() {
		// Any positive percent shows the progress controls. The finished branch runs once the
		// monitor reports finished.
		if (!isDisposed() && progressMonitor.getPercent() > 0 && !progressMonitor.isFinished()) {
			stepLabel.setVisible(true);
			progressBar.setVisible(true);
			progressBar.setSelection(progressMonitor.getPercent());
			// Keeps the action button disabled for the whole run; start disables it first.
			getFooter().getActionButton().setEnabled(false);
		} else if (!isDisposed() && progressMonitor.isFinished()) {
			// Forces the bar to full even if the last reported percent was lower, greys the step
			// label and re-enables the button as done.
			progressBar.setSelection(100);
			progressBar.setEnabled(false);
			stepLabel.setForeground(getDisplay().getSystemColor(SWT.COLOR_GRAY));
			getFooter().getActionButton().setText(ButtonLabels.done());
			getFooter().getActionButton().setEnabled(true);
		}
	}

	@Override
	protected void createExtraControls(final Composite parent) {
	}

	@Override
	public void start() throws InterruptedException, CancelException2, FeedbackException {
		super.start();
		getFooter().getActionButton().setEnabled(false);
		// Empty title and message; the counter's total comes from the setup so percents match its
		// work.
		progressMonitor = new ProgressDialog<Monitor>("", "", new CompletedTask(getSetup().getTotalWork()));
		progressMonitor.setListener(this);
		// Gives the setup the monitor it reports its progress to.
		getSetup().attachMonitor(progressMonitor.getMonitor());
		// Syncs the controls with the new monitor's state right away.
		updateProgress();
	}

	@Override
	public void onFinished() throws FeedbackException {
		super.onFinished();
		// The monitor exists only after start, so onFinished may run without it.
		if (progressMonitor != null) {
			progressMonitor.getMonitor().done();
		}
		getSetup().onFinished();
	}

	public ComponentSetup getSetup() {
		return (ComponentSetup) super.getModel();
	}

	@Override
	public void onCancel() {
		// Closing a disposed shell is skipped.
		if (!getShell().isDisposed()) {
			getShell().close();
		}
	}

	@Override
	public Display getDisplay() {
		return display;
	}
	@Override
	protected int getStyle() {
		// Clears the primary-modal bit and sets application-modal, so input to the application's
		// other windows is blocked.
		return (super.getStyle() & ~SWT.PRIMARY_MODAL) | SWT.APPLICATION_MODAL;
	}

	@Override
	protected void layoutPane(final Composite comp, final PaneModel model) {
		// The model passed in is the setup given to the constructor.
		layoutSetupPane(comp, (ComponentSetup) model);
	}

	@Override
	public PaneModel getModel() {
		return getSetup();
	}
}
