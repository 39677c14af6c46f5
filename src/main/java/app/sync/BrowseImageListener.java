/*
 * Lets the user pick an image file for the icon dialog. It opens a file chooser in the dialog's
 * remembered folder, stores the chosen file's parent folder on the dialog and in a system
 * property, and passes the path to the controller to load. A FeedbackException is shown in an
 * error dialog.
 */
package app.sync;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

class BrowseImageListener implements SelectionListener
{
	final CreateIconDialog dialog;
	private final Composite parent;

	BrowseImageListener(CreateIconDialog dialog, Composite parent)
	{
		this.dialog = dialog;
		this.parent = parent;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		try
		{
			FileDialog fd = new FileDialog(this.parent.getShell(), SWT.OPEN);
			// At support level 2 the filter also matches upper- and mixed-case extensions and gets
			// a display name; any other level uses only the lowercase pattern.
			if (AppHost.getService(ImageSupportSettings.class).getSupportLevel() == 2)
			{
				fd.setFilterExtensions(new String[]
					{"*.jpg;*.jpeg;*.gif;*.bmp;*.png;*.JPG;*.JPEG;*.GIF;*.BMP;*.PNG;*.Jpg;*.Jpeg;*.Gif"}); //$NON-NLS-1$
				fd.setFilterNames(new String[]
					{"*.jpg;*.jpeg;*.gif;*.bmp;*.png"}); //$NON-NLS-1$
			}
			else
			{
				fd.setFilterExtensions(new String[]
					{"*.jpg;*.jpeg;*.gif;*.bmp;*.png"}); //$NON-NLS-1$
			}
			fd.setFilterPath(this.dialog.filterPath);
			String selected = fd.open();
			// A null result means the chooser was cancelled, and the remembered folder stays as it
			// was.
			if (selected != null)
			{
				File file = new File(selected);
				this.dialog.filterPath = file.getParentFile().getAbsolutePath();
				// The CreateIconDialog constructor reads this same property key, so a later dialog
				// in this JVM starts in this folder.
				System.setProperty("Lanladex.CreateIconDialog.FilterPath", this.dialog.filterPath); //$NON-NLS-1$
				this.dialog.getController().loadImage(selected);

			}
		}
		catch (FeedbackException e1)
		{
			new ErrorMessageDialog(this.dialog.getShell(), new ErrorInfo(e1)).open();
		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e)
	{}
}
