package app.sync;

import java.io.File;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/** An icon of the icon folder (IconModel): its PNG file, named after the icon. */
public class IconItem {

	private final File file;

	public IconItem(File file) {
		this.file = file;
	}

	public String getName() {
		String name = file.getName();
		return name.substring(0, name.length() - IconModel.ICON_SUFFIX.length());
	}

	/** Reads the icon; throws SWTException when the file cannot be read as a picture. */
	public Image createImage(Display display) {
		return new Image(display, file.getPath());
	}
}
