/*
 * Dialog that builds a 96-pixel icon from an image taken from a file chosen with the browse button
 * or from the clipboard, with the controller holding both the source image and the working image.
 * A key-down filter on the display and a paste button also lead to pasting. refresh reads both
 * images, derives a zoom range from the source size and resets a vertical scale whose positions 0
 * to 400 map onto that range through positionToZoom. The filter folder is shared with the browse
 * listener and kept across dialogs in a system property.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;

public class CreateIconDialog extends AbstractDialog<ImageSource>
{
	IconPreviewCanvas preview;

	Scale scale;

	private double minZoom = 1.0;

	private double maxZoom = 100.0;

	String filterPath;

	public CreateIconDialog(Shell parent, ImageSource source)
	{
		super(parent, source);
		new PreviewBinder(this.preview, source);

		// This is null until a browse in this JVM has stored a folder, and the file dialog then
		// starts in its default location.
		this.filterPath = System.getProperty("Lanladex.CreateIconDialog.FilterPath"); //$NON-NLS-1$
	}

	@Override
	protected Shell createShell(Shell parent, ImageSource source, int style)
	{
		Shell shell = super.createShell(parent, source, style);
		shell.setMinimumSize(400, 420);
		return shell;
	}

	@Override
	protected void createContents(Composite c, ImageSource source)
	{
		GridLayout layout = new GridLayout(3, false);

		((GridData)c.getLayoutData()).minimumHeight = 300;
		((GridData)c.getLayoutData()).heightHint = 500;
		((GridData)c.getLayoutData()).widthHint = 520;

		c.setLayout(layout);

		Button button = ButtonFactory.create(c, SWT.NONE);
		button.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));
		button.setText(Messages3.getString("CreateIconDialog.0")); //$NON-NLS-1$
		button.addSelectionListener(new BrowseImageListener(this, c));
		// Browse becomes the default button, so Enter triggers it.
		c.getShell().setDefaultButton(button);
		DisplayFilter filter = new DisplayFilter(this);
		// The filter is added to the whole display rather than to this shell, so it receives
		// key-down events from every window; the composite's dispose listener is given this
		// filter.
		this.getDisplay().addFilter(SWT.KeyDown, filter);

		c.addDisposeListener(new FilterDisposeListener(this, filter));

		button = ButtonFactory.create(c, SWT.NONE);
		button.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
		button.setText(Messages3.getString("CreateIconDialog.2")); //$NON-NLS-1$
		button.addSelectionListener(new PasteImageListener(this));

		// The two buttons fill the first row of the three-column grid, so the preview and the
		// scale come next. 96 is the icon size that refresh also uses for the zoom range.
		this.preview = new IconPreviewCanvas(c, source, 96);

		scale = new Scale(c, SWT.VERTICAL);
		GridData gd = new GridData(SWT.CENTER, SWT.FILL, false, false, 1, 1);
		scale.setLayoutData(gd);
		scale.setMinimum(0);
		// The scale runs from 0 to 400, the same span that positionToZoom divides by.
		scale.setMaximum(400);
		scale.setEnabled(false);
		scale.addSelectionListener(new ScaleSelectionListener(this));
		scale.addListener(SWT.MouseWheel, new ScaleWheelListener(this));

		// apply initial size
		refresh();

		c.layout();
	}

	/**
	 * Linear map from scale position to zoom: position 0 gives minZoom and 400 gives maxZoom. With
	 * the defaults 1.0 and 100.0, position 100 gives 100/400 * 99 + 1 = 25.75.
	 */
	final double positionToZoom(int position)
	{
		return position / 400.0 * (this.maxZoom - this.minZoom) + this.minZoom;
	}

	@Override
	public void refresh()
	{
		Image workImage = getController().getImage();
		Image sourceImage = getController().getSourceImage();
		// With no source image there is nothing to show, and the scale and OK button keep their
		// current state.
		if (sourceImage == null)
		{
			return;
		}
		if (workImage == null)
		{
			this.preview.clear();
			this.scale.setEnabled(false);
			getButtonBar().getOkButton().setEnabled(false);
		}
		else
		{
			Rectangle r = sourceImage.getBounds();
			// minZoom shrinks a large source so its longer side fits 96 pixels but never goes
			// above 1.0; for 480x240 it is 96/480 = 0.2. maxZoom lets the shorter side reach three
			// icon widths, with a floor of 3.0; for 480x240, 288/240 = 1.2, so 3.0 is used.
			this.minZoom = Math.min(1.0, 96.0 / Math.max(r.width, r.height));
			// maximum 3 times the size of the icon
			this.maxZoom = Math.max(3.0, 96.0 * 3 / (Math.min(r.width, r.height)));

			// This part is skipped while the preview has not been created yet.
			if (this.preview != null)
			{
				// Every refresh resets the scale to position 100; with the 480x240 example the
				// zoom is 100/400 * (3.0 - 0.2) + 0.2 = 0.9.
				this.scale.setSelection(100);
				this.preview.show(sourceImage, workImage, positionToZoom(100));
				this.scale.setEnabled(true);
				this.scale.setFocus();
				getButtonBar().updateButtons();
			}
		}
	}

	@Override
	protected void commit() throws FeedbackException
	{
		getController().commit();
	}

	/**
	 * Loads the clipboard image into the controller. Nothing happens when the clipboard holds no
	 * usable image, and an image the controller rejects is reported through showError.
	 */
	final void pasteImage()
	{
		// get image data from clipboard
		ImageData imageData = getClipboardImage();
		if (imageData != null)
		{
			try
			{
				getController().setImage(new Image(getDisplay(), imageData));
			}
			catch (FeedbackException e)
			{
				showError(e);
			}
		}
	}

	private ImageData getClipboardImage()
	{
		// A new clipboard is created on each call and disposed in the finally block on every path,
		// including the early returns.
		Clipboard clipboard = new Clipboard(getDisplay());
		try
		{
			ImageData imageData = (ImageData)clipboard.getContents(ImageTransfer.getInstance());
			if (imageData != null)
			{
				return imageData;
			}

			// try file transfer
			String[] files = (String[])clipboard.getContents(FileTransfer.getInstance());
			if (files != null && files.length > 0)
			{
				// Only the first copied file is tried, decoded from its path; a file that cannot
				// be read as an image raises SWTException, and the method then returns null.
				return new ImageData(files[0]);
			}
		}
		catch (SWTException e)
		{
			// ignore, no data
		}
		finally
		{
			clipboard.dispose();
		}

		return null;
	}
}
