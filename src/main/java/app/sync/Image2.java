package app.sync;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * An image not yet made: it knows how to create an SWT image on a display. A handle made from it
 * creates the SWT image once and disposes it.
 */
public abstract class Image2 {

	/** Creates a new SWT image; whoever calls this disposes it. */
	public abstract Image createImage(Display display);

	/** Whether this is an icon, rather than a picture or thumbnail of the item. */
	public abstract boolean isIcon();

	public ImageHandle toHandle() {
		return new ImageHandle(this);
	}

	public ImageHandle createHandle() {
		return toHandle();
	}
}
