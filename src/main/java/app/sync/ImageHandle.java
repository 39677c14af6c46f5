package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Owns one SWT image: made on first use from its Image2 (or given ready), and freed by dispose.
 */
public class ImageHandle {

	private final Image2 source;
	private final boolean icon;
	private Image image;
	private Image grayImage;
	private boolean disposed;

	public ImageHandle(Image2 source) {
		this.source = source;
		this.icon = source.isIcon();
	}

	/** A handle owning an image that is already made. */
	public ImageHandle(Image image, boolean icon) {
		this.source = null;
		this.icon = icon;
		this.image = image;
	}

	/**
	 * Disposes the old handle (if any) and returns a handle for the new image, or null when there
	 * is none.
	 */
	public static ImageHandle update(ImageHandle old, Image2 image) {
		if (old != null) {
			old.dispose();
		}
		return image == null ? null : image.toHandle();
	}

	/** The image, made on the first call (on the UI thread); null once disposed. */
	public synchronized Image getImage() {
		if (image == null && source != null && !disposed) {
			Display display = Display.getCurrent();
			image = source.createImage(display != null ? display : Display.getDefault());
		}
		return image;
	}

	/** The image in shades of gray, made on the first call; null when there is no image. */
	public synchronized Image getGrayImage() {
		if (grayImage == null) {
			Image colored = getImage();
			if (colored != null) {
				grayImage = new Image(colored.getDevice(), colored, SWT.IMAGE_GRAY);
			}
		}
		return grayImage;
	}

	public boolean isIcon() {
		return icon;
	}

	public synchronized void dispose() {
		disposed = true;
		if (image != null && !image.isDisposed()) {
			image.dispose();
		}
		image = null;
		if (grayImage != null && !grayImage.isDisposed()) {
			grayImage.dispose();
		}
		grayImage = null;
	}
}
