package app.sync;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

/**
 * Owns the images made for it, which it disposes when it is done with them.
 */
interface ImageOwner {

	/** A new image of the data on the program's display. */
	static Image createImage(ImageData data) {
		return new Image(Display.getDefault(), data);
	}
}
