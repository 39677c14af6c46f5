package app.sync;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * The model of the create-icon dialog (CreateIconDialog): the picture an icon is cut from and the
 * part of it chosen in the preview (a zoom and the picture's position against the icon's square,
 * see setCrop). It starts without a picture. commit cuts the icon, ICON_SIZE pixels square, and
 * hands it to store; a subclass keeps it where its icons live and names it (getName).
 */
public abstract class ImageSource implements DialogModel {

	/** Width and height of the icon that commit cuts. */
	public static final int ICON_SIZE = 96;

	private final List<Runnable> listeners = new ArrayList<Runnable>();

	private Image sourceImage;

	private Image image;

	private double zoom = 1.0;

	private double offsetX;

	private double offsetY;

	@Override
	public String getTitle() {
		return Messages3.getString("CreateIconDialog.title"); //$NON-NLS-1$
	}

	@Override
	public String getMessage() {
		return null;
	}

	@Override
	public void addChangeListener(Runnable listener) {
		listeners.add(listener);
	}

	/** The picture as it was loaded or pasted, or null before one was chosen. */
	public Image getSourceImage() {
		return sourceImage;
	}

	/**
	 * The working copy the icon is cut from: the picture laid on white, so that transparent parts
	 * come out white. Null before a picture was chosen or when no copy could be made of it.
	 */
	public Image getImage() {
		return image;
	}

	/** Loads the picture from a file. */
	public void loadImage(String path) throws FeedbackException {
		Image loaded;
		try {
			loaded = new Image(Display.getCurrent(), path);
		} catch (SWTException e) {
			throw new FeedbackException(Messages3.getString("CreateIconDialog.error.load", path), e, false); //$NON-NLS-1$
		}
		setImage(loaded);
	}

	/**
	 * Takes the picture (this model disposes it) and makes the working copy. The icon's square
	 * then lies over the middle of the picture at zoom 1 until the preview moves it.
	 */
	public void setImage(Image picture) throws FeedbackException {
		disposeImages();
		sourceImage = picture;
		Rectangle r = picture.getBounds();
		zoom = 1.0;
		offsetX = (ICON_SIZE - r.width) / 2.0;
		offsetY = (ICON_SIZE - r.height) / 2.0;
		try {
			Image copy = new Image(picture.getDevice(), r.width, r.height);
			GC gc = new GC(copy);
			try {
				gc.setBackground(picture.getDevice().getSystemColor(SWT.COLOR_WHITE));
				gc.fillRectangle(0, 0, r.width, r.height);
				gc.drawImage(picture, 0, 0);
			} finally {
				gc.dispose();
			}
			image = copy;
		} catch (SWTException e) {
			throw new FeedbackException(Messages3.getString("CreateIconDialog.error.image"), e, false); //$NON-NLS-1$
		} finally {
			fireChanged();
		}
	}

	/**
	 * The part of the picture that becomes the icon: the picture drawn at the zoom, its top left
	 * corner at (x, y) from the top left corner of the icon's square.
	 */
	public void setCrop(double zoom, double x, double y) {
		this.zoom = zoom;
		this.offsetX = x;
		this.offsetY = y;
	}

	/** Cuts the chosen part of the picture into the icon and stores it. */
	public void commit() throws FeedbackException {
		if (image == null) {
			throw new FeedbackException(Messages3.getString("CreateIconDialog.error.noimage"), false); //$NON-NLS-1$
		}
		Rectangle r = image.getBounds();
		Image icon = new Image(image.getDevice(), ICON_SIZE, ICON_SIZE);
		try {
			GC gc = new GC(icon);
			try {
				gc.setBackground(image.getDevice().getSystemColor(SWT.COLOR_WHITE));
				gc.fillRectangle(0, 0, ICON_SIZE, ICON_SIZE);
				gc.setInterpolation(SWT.HIGH);
				gc.drawImage(image, 0, 0, r.width, r.height, (int) Math.round(offsetX), (int) Math.round(offsetY),
						(int) Math.round(r.width * zoom), (int) Math.round(r.height * zoom));
			} finally {
				gc.dispose();
			}
			store(icon.getImageData());
		} finally {
			icon.dispose();
		}
	}

	/** Keeps the icon that commit cut. */
	protected abstract void store(ImageData icon) throws FeedbackException;

	/** The name the stored icon is listed under. */
	public abstract String getName();

	/** Frees the picture and its working copy; the model is then without a picture again. */
	public void disposeImages() {
		if (image != null) {
			image.dispose();
			image = null;
		}
		if (sourceImage != null) {
			sourceImage.dispose();
			sourceImage = null;
		}
	}

	private void fireChanged() {
		for (Runnable listener : new ArrayList<Runnable>(listeners)) {
			listener.run();
		}
	}
}
