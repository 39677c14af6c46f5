package app.sync;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.ImageData;

/**
 * Where CreateIconDialog keeps the icon it cuts: the icon folder, and the name of the icon it
 * changes, null when it makes a new one.
 */
public class IconData {

	private final File folder;
	private final String name;

	public IconData(File folder, String name) {
		this.folder = folder;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The first name "Icon n" that no icon of the folder has. */
	String getFreeName() {
		int n = 1;
		while (new File(folder, "Icon " + n + IconModel.ICON_SUFFIX).exists()) { //$NON-NLS-1$
			n++;
		}
		return "Icon " + n; //$NON-NLS-1$
	}

	/** Writes the icon as the PNG file of the name, replacing one of that name. */
	void write(String iconName, ImageData icon) throws FeedbackException {
		File file = new File(folder, iconName + IconModel.ICON_SUFFIX);
		folder.mkdirs();
		org.eclipse.swt.graphics.ImageLoader writer = new org.eclipse.swt.graphics.ImageLoader();
		writer.data = new ImageData[] { icon };
		try {
			writer.save(file.getPath(), SWT.IMAGE_PNG);
		} catch (SWTException e) {
			throw new FeedbackException(Messages3.getString("CreateIconDialog.error.save", file.getPath()), e, false); //$NON-NLS-1$
		}
	}
}
