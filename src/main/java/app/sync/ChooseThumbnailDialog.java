package app.sync;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Choosing a new profile picture: a picture file of the local disk. The window service hands it
 * its shell (DialogService.openDialog); its listener's open asks for the file. Confirmed once a
 * picture was chosen; a file that is no picture is refused.
 */
public class ChooseThumbnailDialog {

	private final Opener listener = new Opener();
	private Shell shell;
	private ThumbnailSelection selection;
	private boolean confirmed;

	/** For the account of context, whose current picture is currentPicture (null: generated). */
	public ChooseThumbnailDialog(AccountRegistry context, byte[] currentPicture) {
	}

	void setShell(Shell shell) {
		this.shell = shell;
	}

	public Opener getListener() {
		return listener;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	/** The chosen picture; null for the generated one. */
	public ThumbnailSelection getSelection() {
		return selection;
	}

	/** Opens the file chooser on the dialog's shell and takes the chosen picture. */
	public class Opener {

		public void open() throws DialogException {
			FileDialog chooser = new FileDialog(shell, SWT.OPEN);
			chooser.setFilterExtensions(new String[] { "*.png;*.jpg;*.jpeg;*.gif;*.bmp" }); //$NON-NLS-1$
			String path = chooser.open();
			confirmed = path != null;
			if (path == null) return;
			try {
				new ImageData(path);
			} catch (SWTException e) {
				confirmed = false;
				throw new DialogException(path + " is no picture", e);
			}
			selection = new ThumbnailSelection(new FileImage2(new File(path)));
		}
	}
}
