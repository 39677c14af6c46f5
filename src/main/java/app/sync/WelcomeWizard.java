/*
 * Runs the welcome wizard in its own shell with a blocking event loop. buildLayout puts a loading
 * label on top and queues one PageLoader per step with asyncExec. Each loader builds its page into
 * controls.pageRoots, and the page 1 loader shows it. The footer's back, next and link controls
 * change currentPage and call updateContent. updateContent shows the matching page, relabels the
 * buttons, and closes the shell when currentPage has no step. Page images are released as their
 * composites are disposed.
 */
package app.sync;

import com.lanladex.presentation.wizard.account.welcome.WelcomeFooter;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WelcomeWizard implements DisposeListener
{
	static final Logger log = LoggerFactory.getLogger(WelcomeWizard.class);

	private Shell shell;

	/**
	 * 1-based page number of the step shown. It is 0 until page 1 has loaded, and out of range (0
	 * or total plus one) just before the wizard closes.
	 */
	int currentPage;

	Map<Integer, WelcomeStep> pages;

	WelcomeControls controls;

	StackLayout pageStack;

	public WelcomeWizard(Shell parent, String title, Map<Integer, WelcomeStep> pages)
	{
		// With a parent, the shell gets its modality from getShellStyle; without one, it is a
		// top-level shell on the default display with a style from getFallbackShellStyle.
		if (parent != null)
			shell = new Shell(parent, getShellStyle());
		else
			shell = new Shell(Display.getDefault(), getFallbackShellStyle());

		shell.setText(title);
		shell.addDisposeListener(this);
		shell.setSize(540, 545);

		shell.setBackground(AppHost.getMainWindow().getColorScheme().getWindowBackground());

		controls = new WelcomeControls(this);
		this.pages = pages;

		buildLayout(shell);

		centerShell(this.shell);
	}

	private void centerShell(Shell shell)
	{
		Rectangle screenSize = shell.getDisplay().getPrimaryMonitor().getBounds();

		Rectangle shellSize = shell.getBounds();

		// Example: a 1920x1080 primary monitor at (0,0) and the 540x545 shell give (690, 267),
		// with integer division dropping the odd pixel.
		shell.setLocation(screenSize.x + (screenSize.width - shellSize.width) / 2,
		        screenSize.y + (screenSize.height - shellSize.height) / 2);

	}

	protected int getShellStyle()
	{
		ImageSupportSettings settings = AppHost.getService(ImageSupportSettings.class);

		// The modern layout makes the dialog block the whole application; the compact and default
		// layouts both block only the parent window.
		if (settings.isModernLayout())
			return SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM;
		else if (settings.isCompactLayout())
			return SWT.PRIMARY_MODAL | SWT.DIALOG_TRIM;
		else
			return SWT.PRIMARY_MODAL | SWT.DIALOG_TRIM;
	}

	/**
	 * Get the shell style to use when there is no parent shell
	 */
	protected int getFallbackShellStyle()
	{
		ImageSupportSettings settings = AppHost.getService(ImageSupportSettings.class);

		if (settings.isModernLayout())
			return SWT.DIALOG_TRIM;
		else if (settings.isCompactLayout())
			return SWT.DIALOG_TRIM;
		else
			return SWT.CLOSE;
	}

	public void open()
	{
		shell.open();

		// Blocks the caller and dispatches UI events, sleeping when none are pending, until the
		// shell is disposed; queued PageLoaders run as the display dispatches inside this loop.
		while (!shell.isDisposed())
		{
			if (!shell.getDisplay().readAndDispatch())
			{
				shell.getDisplay().sleep();
			}
		}
	}

	public WelcomeStep getCurrentPage()
	{
		// Returns null when currentPage has no step, for example at 0 or at total plus one;
		// updateContent treats that as the signal to close.
		return pages.get(currentPage);
	}

	// Layout Related

	protected void buildLayout(Composite parent)
	{
		GridLayout layout = new GridLayout(1, true);
		parent.setLayout(layout);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 1;
		layout.verticalSpacing = 1;

		Composite pageHost = new Composite(parent, SWT.NONE);
		pageHost.setLayoutData(new GridData(GridData.FILL_BOTH));
		pageStack = new StackLayout();
		pageHost.setLayout(pageStack);
		// Sized to the step count, so step keys must run from 1 to that count for PageLoader's
		// key-minus-one index to fit.
		controls.pageRoots = new Composite[pages.size()];
		pageHost.setBackground(AppHost.getMainWindow().getColorScheme().getPanelBackground());
		pageHost.setBackgroundMode(SWT.INHERIT_DEFAULT);
		Label tmpPageContent = new Label(pageHost, SWT.CENTER);// shown while
		                                                       // the pages
		                                                       // load
		tmpPageContent.setText("Loading...");
		pageStack.topControl = tmpPageContent;

		currentPage = 0;

		for (int pageId : pages.keySet())
		{
			PageLoader pageLoader = new PageLoader(this, pageHost, pageId, tmpPageContent);
			// Pages are built later on the UI thread, so the constructor returns without waiting
			// for them.
			shell.getDisplay().asyncExec(pageLoader);
		}

		createFooter(parent);
	}

	final Composite createPage(Composite parent, WelcomeStep page)
	{
		Composite pageRoot = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		pageRoot.setLayout(layout);
		layout.marginHeight = 0;
		layout.marginTop = 30;
		layout.marginWidth = 25;

		Composite pageHeader = new Composite(pageRoot, SWT.LEFT);
		GridLayout headerLayout = new GridLayout(1, false);
		headerLayout.verticalSpacing = 15;
		pageHeader.setLayout(headerLayout);
		pageHeader.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label lblTitle = new Label(pageHeader, SWT.LEFT | SWT.WRAP);
		lblTitle.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		lblTitle.setText(page.getTitle());
		lblTitle.setFont(Fonts.getInstance().getTitleFont());
		lblTitle.setForeground(AppHost.getMainWindow().getColorScheme().getTextColor());

		StyledText txtDescr = new StyledText(pageHeader, SWT.WRAP | SWT.READ_ONLY);
		txtDescr.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, true));
		txtDescr.setText(page.getText());
		txtDescr.setFont(Fonts.getInstance().getTextFont());
		txtDescr.setForeground(AppHost.getMainWindow().getColorScheme().getTextColor());
		txtDescr.setLineSpacing(8);

		// image
		Canvas cc = new Canvas(pageRoot, SWT.DOUBLE_BUFFERED);
		cc.setLayoutData(new GridData(GridData.FILL_BOTH));

		// The image is loaded from the step's getButtonLabel() value, and its ImageHandle is
		// disposed together with pageRoot through PageDisposeListener.
		ImageLoader pl = new ImageLoader(page.getButtonLabel());
		ImageHandle imageHandle = pl.load();
		Image img = imageHandle.getImage();
		new ImagePainter(cc, img, 2 | page.getStyle());

		pageRoot.addDisposeListener(new PageDisposeListener(this, imageHandle));

		return pageRoot;

	}

	private Composite createFooter(Composite pageContent)
	{
		WelcomeFooter footer = new WelcomeFooter(pageContent, SWT.NONE);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.heightHint = 65;
		footer.setLayoutData(data);

		controls.nextButton = footer.getNextButton();
		controls.nextButton.setText(Messages3.getString("WelcomeExperience.button.next") + " >");
		controls.nextButton.addMouseListener(new NextPageListener(this));

		controls.backButton = footer.getBackButton();
		// Back starts hidden; updateContent shows it once a page is displayed.
		controls.backButton.setVisible(false);
		controls.backButton.addMouseListener(new PreviousPageListener(this));

		controls.linkLabel = footer.getLinkLabel();
		return footer;
	}

	/**
	 * Update the controls with the newly created page depending on the current
	 * index
	 */
	public void updateContent()
	{
		if (shell.isDisposed()) return;

		WelcomeStep page = getCurrentPage();
		// No step for currentPage means the user went past either end: Next on the last page or
		// Skip on page 1.
		if (page == null)
		{
			shell.dispose();
			return;
		}

		shell.setText(page.getProgressText());

		// pageRoot is still null if this page's loader has not run yet; the previous control then
		// stays on top while the footer updates.
		Composite pageRoot = controls.pageRoots[page.getCurrentPage() - 1];

		if (pageRoot != null)
		{
			// set the control to always top
			pageStack.topControl = pageRoot;
			pageStack.topControl.getParent().layout(); // validate
		}

		controls.backButton.setVisible(true);
		((GridData) controls.backButton.getLayoutData()).widthHint = 90;

		// On the last page, Next takes the IDialogMessages.2 text. On page 1, Back becomes Skip
		// and is widened to the larger of 110 pixels or its text width plus 10.
		if (page.getCurrentPage() == page.getTotalPages())
		{
			controls.nextButton.setText(Messages3.getString("IDialogMessages.2"));

			controls.backButton.setText("< " + Messages3.getString("WelcomeExperience.button.back"));
		} else if (page.getCurrentPage() == 1)
		{
			controls.nextButton.setText(Messages3.getString("WelcomeExperience.button.next") + " >");
			controls.backButton.setText(Messages3.getString("WelcomeExperience.button.skip"));

			// needed to make skip space looking better...
			Point p = controls.backButton.computeSize(-1, controls.backButton.getSize().y);
			((GridData) controls.backButton.getLayoutData()).widthHint = Math.max(p.x + 10, 110);
		} else
		{
			controls.nextButton.setText(Messages3.getString("WelcomeExperience.button.next") + " >");
			controls.backButton.setText("< " + Messages3.getString("WelcomeExperience.button.back"));
		}

		controls.backButton.getParent().getParent().layout(); // validate,
		                                                      // buttons have
		                                                      // nicer sizes

		if (page.getAction() != null)
		{
			String text = "<a href=\"xxx\">" + page.getAction().getName() + " \u00bb" + "</a>";

			controls.linkLabel.setText(text);
			controls.linkLabel.getParent().layout(); // validate

			// Removes every MouseUp listener first, so exactly one LinkListener, bound to this
			// page, remains; otherwise each visit would add another and a click would also run the
			// actions of earlier pages.
			for (Listener l : controls.linkLabel.getListeners(SWT.MouseUp))
			{
				controls.linkLabel.removeListener(SWT.MouseUp, l);
			}

			controls.linkLabel.addMouseListener(new LinkListener(this, page));
		}

		// The link's container is hidden for steps that have no action.
		controls.linkLabel.getParent().setVisible(page.getAction() != null);

		shell.layout();
	}

	@Override
	public void widgetDisposed(DisposeEvent event)
	{
		// Runs when the shell is disposed, whether through the window's close control or through
		// updateContent, and asks the JVM to collect garbage after logging.
		log.info("Welcome disposed");

		System.gc();
	}
}
